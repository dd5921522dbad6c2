/*
 * Builds and drives a settings screen as a PreferenceFragment, rebuilding every preference in code
 * each time its view is created and each time it resumes. onResume first finishes any pending
 * Dropbox link by reading the sign-in result into shared preferences. It then refreshes the sync
 * state, rebuilds the list and registers this fragment as a change listener, which onPause removes
 * again. onSharedPreferenceChanged reacts to each toggled key: it starts the Dropbox sign-in,
 * stores the font size factor, clears image and size caches for the tablet layout, or reloads
 * localized strings.
 */
package q1;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirolia.mindly.R;
import com.brirolia.mindly.base.CloseBar;
import com.brirolia.mindly.base.ItemSize;
import com.brirolia.mindly.base.OnCloseListener;
import com.brirolia.mindly.base.PlanetMasks;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.IconAsset;
import com.brirolia.mindly.highlights.SettingsActionActivity;
import com.brirolia.mindly.highlights.SettingsActivity;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.oauth.DbxCredential;
import u1.DialogOkListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.color.DispatchHolder;
import app.color.IconImage;

import app.document.PersistenceController;

import app.util.Logger;



/**
 * Acts as both the shared-preference change listener and the CloseBar delegate, so changes made on
 * this screen and the close button both come back into this class.
 */
public final class SettingsFragment extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener, OnCloseListener {
	/**
	 * Called through the CloseBar delegate set in onCreateView; it closes the whole host activity,
	 * not just this fragment.
	 */
	@Override
	public final void onClose() {
		Logger.logInfo("SettingsActivity", ">>pleaseCloseTheView - now calling finish()");
			getActivity().finish();
	}
	/**
	 * Rebuilds the preference tree from scratch with localized titles. It runs from both
	 * onCreateView and onResume, and the removeAll call keeps those repeated runs from stacking
	 * duplicate categories.
	 */
	public final void populatePreferences(){
		PreferenceScreen pf = getPreferenceScreen();
		//clear any existing preferences
		pf.removeAll();
		// Storage category
		{
			PreferenceCategory pc = new PreferenceCategory(pf.getContext());
			pc.setTitle(AppGlobals.getLocalString("Android:Settings:StorageGroupTitle", "Storage"));
			pf.addPreference(pc);
			
				// The key ties this switch to the "new_dropbox_sync" boolean that onResume and
				// onSharedPreferenceChanged read; renaming it breaks both.
				SettingSwitchPreference pref = new SettingSwitchPreference(pf.getContext(), null);
				pref.setKey("new_dropbox_sync");
				pref.setTitle(AppGlobals.getLocalString("Android:Settings:StoreInDropbox", "Store in Dropbox"));
				pref.setSummaryOff(AppGlobals.getLocalString("Android:Settings:StorageGroupFooter", "When activated, your local documents are permanently moved into Dropbox."));
				pref.setSummaryOn(AppGlobals.getLocalString("Status.Active", "Active"));
				pref.setSwitchTextOff(AppGlobals.getLocalString("Status.Off", "Off"));
				pref.setSwitchTextOn(AppGlobals.getLocalString("Status.On", "On"));
				pc.addPreference(pref);			

		}
			
		{
			PreferenceCategory pc = new PreferenceCategory(pf.getContext());
			pc.setTitle(AppGlobals.getLocalString("Settings:FeedbackGroupTitle", "Questions/Comments/Feedback?"));
			pf.addPreference(pc);
			
			{
				// Plain preferences hold no value; tapping one launches SettingsActionActivity
				// with the action string as the command, so each action name must match what that
				// activity handles.
				Preference pref = new Preference(pf.getContext());
				pref.setTitle(AppGlobals.getLocalString("Settings:RateThisAppTitle", "I like this app!"));
				pref.setIntent(new Intent(AppGlobals.appContext, SettingsActionActivity.class).setAction("open_rating_page"));
				pc.addPreference(pref);
			}
			{
				Preference pref = new Preference(pf.getContext());
				pref.setTitle(AppGlobals.getLocalString("Settings:ProvideFeedbackTitle", "Something is wrong..."));
				pref.setIntent(new Intent(AppGlobals.appContext, SettingsActionActivity.class).setAction("send_feedback_email"));
				pc.addPreference(pref);
			}
			{
				Preference pref = new Preference(pf.getContext());
				pref.setTitle(AppGlobals.getLocalString("Settings:InviteFriendTitle", "Invite a friend"));
				pref.setIntent(new Intent(AppGlobals.appContext, SettingsActionActivity.class).setAction("send_email_to_friend"));
				pc.addPreference(pref);
			}
			{
				Preference pref = new Preference(pf.getContext());
				pref.setTitle(AppGlobals.getLocalString("Choice.Help", "Help"));
				pref.setIntent(new Intent(AppGlobals.appContext, SettingsActionActivity.class).setAction("open_help"));
				pc.addPreference(pref);
			}
		}
		// The passcode group is added only for a valid installation, so code that looks up these
		// rows must allow them to be absent.
		if(AppGlobals.isInstallationValid()){
			PreferenceCategory pc = new PreferenceCategory(pf.getContext());
			pc.setTitle(AppGlobals.getLocalString("Settings:PasscodeGroupTitle", "Passcode"));
			pf.addPreference(pc);
			
			// A null passcode means none is set; that choice swaps the first row between set and
			// remove and disables the change row.
			boolean bNoPassword = AppGlobals.getPasscode()==null;
			
			{
				Preference pref = new Preference(pf.getContext());
				if (bNoPassword) {
					pref.setTitle(AppGlobals.getLocalString("Settings:PasscodeSetupTitle", "Set Passcode"));
					pref.setIntent(new Intent(AppGlobals.appContext, SettingsActionActivity.class).setAction("set_passcode"));
				} else {
					pref.setTitle(AppGlobals.getLocalString("Settings:PasscodeRemovalTitle", "Remove Passcode"));
					pref.setIntent(new Intent(AppGlobals.appContext, SettingsActionActivity.class).setAction("remove_passcode"));
				}
				pc.addPreference(pref);
			}
			{
				Preference pref = new Preference(pf.getContext());
				pref.setEnabled(!bNoPassword);
				pref.setTitle(AppGlobals.getLocalString("Settings:PasscodeChangeTitle", "Change Passcode"));
				pref.setIntent(new Intent(AppGlobals.appContext, SettingsActionActivity.class).setAction("change_passcode"));
				pc.addPreference(pref);
			}
		}
		
		// Language category
		{
			// Only devices whose default language is Chinese or Arabic get the language group and
			// its "prefer_always_english" switch.
			String language = Locale.getDefault().getLanguage();
			boolean isMarkettriangularLanguage = language.equalsIgnoreCase("zh")
					|| language.equalsIgnoreCase("ar");
			if(isMarkettriangularLanguage){
				PreferenceCategory pc = new PreferenceCategory(pf.getContext());
				pc.setTitle(AppGlobals.getLocalString("Settings:LanguageGroupTitle", "Language"));
				pf.addPreference(pc);

					SettingSwitchPreference pref = new SettingSwitchPreference(pf.getContext(), null);
					pref.setKey("prefer_always_english");
					pref.setTitle(AppGlobals.getLocalString("Settings:PreferAlwaysEnglishTitle", "Use English"));
					pref.setSummaryOff(AppGlobals.getLocalString("Settings:PreferAlwaysEnglishOff", "Device language is being used"));
					pref.setSummaryOn(AppGlobals.getLocalString("Settings:PreferAlwaysEnglishOn", "Ignores device settings and uses English"));
					pref.setSwitchTextOff(AppGlobals.getLocalString("Status.Off", "Off"));
					pref.setSwitchTextOn(AppGlobals.getLocalString("Status.On", "On"));
					pc.addPreference(pref);

			}
		}
		// Appearance category
		{
			PreferenceCategory pc = new PreferenceCategory(pf.getContext());
			pc.setTitle(AppGlobals.getLocalString("Settings:AppearanceGroupTitle", "Appearance"));
			pf.addPreference(pc);
			
			// The stored values are font size factors rather than list indexes, and they line up
			// with the entries: "3" is Tiny and "5" is Normal. onResume picks the row as factor
			// minus 3, so factor 5 selects index 2.
			String values[] = new String[]{"3","4","5","6","7"};
			String entries[] = new String[]{
				AppGlobals.getLocalString("Size.Tiny", "Tiny"),
				AppGlobals.getLocalString("Size.Small", "Small"),
				AppGlobals.getLocalString("Size.Normal", "Normal"),
				AppGlobals.getLocalString("Size.Large", "Large"),
				AppGlobals.getLocalString("Size.ExtraLarge", "Extra Large")
			};
			
			ListPreference pref = new ListPreference(pf.getContext());
			pref.setTitle(AppGlobals.getLocalString("Settings:TextSizeTitle", "Text size"));
			pref.setKey("text_size");
			pref.setEntries(entries);
			pref.setEntryValues(values);
			pc.addPreference(pref);

			//Add toggle for specifying landscape view
			if(!AppGlobals.isPhablet || PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).getBoolean("use_tablet_layout", false)){
				// The tablet switch is hidden on phablets unless it is already on, so a user who
				// turned it on can still turn it off.
				SettingSwitchPreference tabletPref = new SettingSwitchPreference(pf.getContext(), null);
				tabletPref.setKey("use_tablet_layout");
				tabletPref.setTitle(AppGlobals.getLocalString("Settings:TabletLayout", "Tablet layout"));
				tabletPref.setSummaryOff(AppGlobals.getLocalString("Status.Off", "Off"));
				tabletPref.setSummaryOn(AppGlobals.getLocalString("Status.On", "On"));
				tabletPref.setSwitchTextOff(AppGlobals.getLocalString("Status.Off", "Off"));
				tabletPref.setSwitchTextOn(AppGlobals.getLocalString("Status.On", "On"));

				pc.addPreference(tabletPref);
				
			}
		}
		// Accessibility category
		{
			PreferenceCategory pc = new PreferenceCategory(pf.getContext());
			pc.setTitle(AppGlobals.getLocalString("Settings:AccessibilityGroupTitle", "Accessibility"));
			pf.addPreference(pc);
			
			SettingSwitchPreference pref = new SettingSwitchPreference(pf.getContext(), null);
			pref.setKey("high_contrast");
			pref.setTitle(AppGlobals.getLocalString("Settings:HighContrastTextTitle", "High contrast"));
			pref.setSummaryOff(AppGlobals.getLocalString("Android:Settings:HighContrastTextOff", "When activated, uses dark text on light backgrounds"));
			pref.setSummaryOn(AppGlobals.getLocalString("Android:Settings:HighContrastTextOn", "Dark text on light backgrounds"));
			pref.setSwitchTextOff(AppGlobals.getLocalString("Status.Off", "Off"));
			pref.setSwitchTextOn(AppGlobals.getLocalString("Status.On", "On"));
			pc.addPreference(pref);
			
		}
		
		// Acknowledgements category
		{
			PreferenceCategory pc = new PreferenceCategory(pf.getContext());
			pc.setTitle(AppGlobals.getLocalString("Settings:AcknowledgementsGroupTitle", "Acknowledgements"));
			pf.addPreference(pc);
			
			{
				Preference pref = new Preference(pf.getContext());
				pref.setTitle(AppGlobals.getLocalString("Choice.Credits", "Credits"));
				pref.setIntent(new Intent(AppGlobals.appContext, SettingsActionActivity.class).setAction("open_credits"));
				pc.addPreference(pref);
			}
			{
				Preference pref = new Preference(pf.getContext());
				pref.setTitle(AppGlobals.getLocalString("Choice.LegalNotices", "Legal Notices"));
				pref.setIntent(new Intent(AppGlobals.appContext, SettingsActionActivity.class).setAction("open_legal_notices"));
				pc.addPreference(pref);
			}
			
		}
		
	}
	
	/**
	 * The XML preferences are loaded once here, but populatePreferences clears the screen and
	 * replaces them whenever the view is built.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		Logger.logInfo("SettingsActivity", ">>onCreate - SettingsActivity");
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
	
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout must contain a preference_close_bar container, because findViewById
		// below is used without a null check.
		View view = (ViewGroup)inflater.inflate(R.layout.preference_view, null);
		
		populatePreferences();
		
		final CloseBar closeBar = new CloseBar();
		
		closeBar.setTitle(AppGlobals.getLocalString("Choice.Settings", "Settings"));
		// Setting this fragment as delegate is what routes the close bar to onClose.
		closeBar.setDelegate(this);
		
		final ViewGroup closeBarHolder = (ViewGroup)view.findViewById(R.id.preference_close_bar);
		closeBarHolder.addView(closeBar);
		
		return view;
	}
	
	/**
	 * Unregistering here pairs with registration in onResume, so preference writes made while the
	 * screen is paused do not run the handlers.
	 */
	@Override
	public final void onPause() {
		Logger.logInfo("SettingsActivity", ">>onPause - SettingsActivity");
		
		super.onPause();
		// Records the activity with AppGlobals before this screen goes to the background.
		AppGlobals.markActivity();
		// Removing the listener in onPause keeps preference changes made while paused from running
		// the handlers below.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public final void onResume() {
		Logger.logInfo("SettingsActivity", ">>onResume - SettingsActivity");

		super.onResume();
		//dropbox settings come back here if successful

		if(PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).getBoolean("new_dropbox_sync",false)){
			// Only when sync is switched on and no token is stored yet does the code look at the
			// sign-in result, so an existing token is never overwritten.
			if(PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).getString("dropbox_access_token",null)==null){
				DbxCredential mTokens=null;
				Intent result = AuthActivity.result;
				if(result!=null){
					final String sDropboxAccessSecret= result.getStringExtra("ACCESS_TOKEN");
					final String sSecret= result.getStringExtra("ACCESS_SECRET");
					final String uid =result.getStringExtra("UID");
					// All three extras must be present and non-empty; if any one is missing,
					// mTokens stays null and nothing is stored.
					if(sDropboxAccessSecret!=null && ! "".equals(sDropboxAccessSecret)
							&& sSecret!=null && ! "".equals(sSecret)
							&& uid!=null && ! "".equals(uid)
							){
						final String sConsumerKey =result.getStringExtra("CONSUMER_KEY");
						final String sRefreshToken =result.getStringExtra("REFRESH_TOKEN");
						final long iExpire =result.getLongExtra("EXPIRES_AT",-1);
						// A missing EXPIRES_AT extra falls back to -1, which becomes a null
						// expiry. For example, 0 or any later time stays as given.
						final Long okExpire = iExpire>=0? Long.valueOf(iExpire): null;
						mTokens=new DbxCredential(sSecret,okExpire, sRefreshToken, sConsumerKey,null);
					}
				}
				// The token is written only when a credential was built, so a cancelled sign-in
				// leaves the key absent and the next resume tries again.
				final String sDropboxToken =mTokens == null? null : mTokens.getAccessToken();
				 if(sDropboxToken!=null){
						 PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).edit().putString("dropbox_access_token", sDropboxToken).apply();
				 }
			}
		}else{
			// With sync off, putting null removes the stored token, which forces a fresh sign-in
			// the next time sync is enabled.
			PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).edit().putString("dropbox_access_token", null).apply();
		}

		// The sync state is refreshed after the token is settled and before the screen is rebuilt,
		// so the checked state read below reflects the new token.
		PersistenceController.getInstance().refreshSyncState();
		
		populatePreferences();
		// Registering after populatePreferences means building the list does not trigger the
		// handlers, but the setChecked calls below come after registration.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		{
			Preference pref = findPreference("text_size");
			ListPreference listPref = (ListPreference)pref;
			// The stored factor is mapped to a list row by subtracting 3, so factor 7 selects
			// index 4 (Extra Large).
			listPref.setValueIndex(AppGlobals.getFontSizeFactor()-3);
			CharSequence sumText = listPref.getEntry();
			// If no entry matches the value, the summary falls back to Normal and the value is
			// reset to index 2, which is factor 5.
			if(sumText!=null)pref.setSummary(sumText);
			else{
				pref.setSummary(AppGlobals.getLocalString("Size.Normal", "Normal"));
				listPref.setValueIndex(2);
			}
		}

		{
			SwitchPreference pref = (SwitchPreference)findPreference("new_dropbox_sync");
			boolean bDownloadSyncOn = PersistenceController.getInstance().isDropboxSyncEnabled();
			// The switch shows what the persistence layer reports, not the raw preference.
			// setChecked persists the value, and with the listener now registered, a changed value
			// comes back through onSharedPreferenceChanged.
			pref.setChecked(bDownloadSyncOn);
		}
	}
	
	/**
	 * Each branch reads the new value from prefs and updates the matching on-screen preference to
	 * show it. The text_size and new_dropbox_sync cases are chained with else-if, while the rest
	 * are separate checks on distinct keys.
	 */
	@Override
	public final void onSharedPreferenceChanged(SharedPreferences prefs, String key){
		Logger.logInfo("SettingsActivity", ">>onSharedPreferenceChanged: key=" + key);
		// findPreference is cast to ListPreference without a null check, which relies on
		// populatePreferences having added "text_size" to the screen.
		if (key.equals("text_size")) {
			Preference pref = findPreference("text_size");
			ListPreference listpref = (ListPreference) pref;
			CharSequence sumText = listpref.getEntry();
			if(sumText!=null){
				pref.setSummary(sumText);
								Logger.logInfo(
						"SettingsActivity",
						">>onSharedPreferenceChanged: listPref.getValue()="
								+ listpref.getValue());
				// The list value is a factor string such as "6", which parses to 6 and is clamped
				// into 3..7. Here it stays 6, while a value of 9 would be stored as 7.
				int newFontSize = Integer.parseInt(listpref.getValue());
				// keep the factor within the supported range 3..7
				AppGlobals.fontSizeFactor = Math.min(7, Math.max(3, newFontSize));
				// The factor is saved under "fontSizeFactor", separately from the "text_size" list
				// value, and commit writes it synchronously.
				PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).edit().putInt("fontSizeFactor", AppGlobals.fontSizeFactor).commit();
			}
		}else if(key.equals("new_dropbox_sync")){				
				SwitchPreference pref = (SwitchPreference)findPreference(key);
				// The switch is set to the stored value so it matches what was written, including
				// writes made outside this screen.
				boolean new_dropbox_sync = prefs.getBoolean(key, false);//your default
				Logger.logInfo("SettingsActivity", ">>onSharedPreferenceChanged: new_dropbox_sync =" + new_dropbox_sync);
				pref.setChecked(new_dropbox_sync);//display correct status

				if(new_dropbox_sync){ //Activate Dropbox				
					// Linking starts only when the persistence layer does not already report sync
					// as enabled; otherwise turning the switch on just refreshes the state.
					if (!PersistenceController.getInstance().isDropboxSyncEnabled()) {
						final SettingsActivity act=(SettingsActivity)getActivity();
						//try initialize dropbox
						Logger.logInfo("SettingsActivity", ">>startLinkingToDropbox");
						// A VIEW intent on the "db-" scheme is used to find which installed
						// activities would receive the Dropbox sign-in callback.
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse("db-YOUR_APP_KEY://1/connect"));
						List<ResolveInfo> activities = act.getPackageManager().queryIntentActivities(intent, 0);
						// If no activity handles the scheme, this throws instead of starting a
						// sign-in that could never return to the app.
						if (activities == null || activities.size() == 0) {
							throw new IllegalStateException("URI scheme in your app's manifest is not set up correctly. You should have a "
									+ AuthActivity.class.getName() + " with the scheme: db-YOUR_APP_KEY");
						}
						// If more than one activity claims the scheme, a dialog is shown and no
						// sign-in is started, while the switch itself stays on.
						if (activities.size() > 1) {
							// more than one app handles the scheme, refuse to authenticate
							AlertDialog.Builder builder = new AlertDialog.Builder(act);
							builder.setTitle("Security alert");
							builder.setMessage("Another app on your phone may be trying to pose as the app you are currently using. The malicious app can't access your account, but linking to Dropbox has been disabled as a precaution. Please contact support@dropbox.com.");
							builder.setPositiveButton("OK", new DialogOkListener());
							builder.show();
						} else {
							// With exactly one handler, it must belong to this app's own package;
							// otherwise an IllegalStateException is thrown.
							ResolveInfo info = activities.get(0);
							if (info == null || info.activityInfo == null
									|| !act.getPackageName().equals(info.activityInfo.packageName)) {
								throw new IllegalStateException("There must be a "
										+ AuthActivity.class.getName()
										+ " within your app's package registered for your URI scheme (db-YOUR_APP_KEY). However, it appears that an activity in a different package is registered for that scheme instead. If you have multiple apps that all want to use the same accesstoken pair, designate one of them to do authentication and have the other apps launch it and then retrieve the token pair from it.");
							}
							// This starts the Dropbox AuthActivity. Its result is read back in
							// onResume through AuthActivity.result when this screen returns to the
							// foreground.
							act.startActivity(AuthActivity.makeIntent(act, "YOUR_APP_KEY", "www.dropbox.com", "1"));
						}
					} else {//already activated
						PersistenceController.getInstance().refreshSyncState();
					}
				} else { // deactivate
					
					// Turning sync off only refreshes the sync state here; the stored token itself
					// is cleared in onResume.
					PersistenceController.getInstance().refreshSyncState();
				}
			} 
		if(key.equals("high_contrast")){
			SwitchPreference pref = (SwitchPreference)findPreference(key);
			boolean highContrast = prefs.getBoolean(key, false);//your default
			Logger.logInfo("SettingsActivity", ">>onSharedPreferenceChanged: high_contrast=" + highContrast);
			pref.setChecked(highContrast);
			
		}
		if(key.equals("use_tablet_layout")){
			//We have toggled tablet format, so clear out old images, etc.
			SwitchPreference pref = (SwitchPreference)findPreference(key);
			// The new value is read first but applied to the switch only after every cache below
			// has been reset.
			boolean useTabletLayout = prefs.getBoolean(key, false);//your default
			//Clear caches
			AppGlobals.recalculateScreenMetrics();

			// For each key in the secondary list, every IconImage in the primary map under that
			// key has all three bitmaps dropped, so they are drawn again at the new layout size.
			DispatchHolder dispatchHolder = DispatchHolder.getInstance();
			for(final String itemKey: (ArrayList<String>) dispatchHolder.secondary) {
				// The primary map is assumed to have a list for each secondary key; a missing
				// entry would make this loop fail on null.
				for(final IconImage iconImage: (ArrayList<IconImage>) ((HashMap) dispatchHolder.primary).get(itemKey)) {
					iconImage.bitmap = null;
					iconImage.largeBitmap = null;
					iconImage.smallBitmap = null;
				}
			}

			// Each ItemSize first takes its size from its provider, then recomputes scaledSize
			// from that size through dpToPx, so both values follow the metrics recalculated above.
			for(final ItemSize itemSize: ItemSize.values()) {
				itemSize.scaledSize = AppGlobals.dpToPx(itemSize.size = itemSize.sizeProvider.getSize());
			}



			// Icon assets that have a size spec get square dimensions from it; every asset loses
			// its cached drawable, so it is rebuilt at the new size.
			for(final IconAsset iconAsset: IconAsset.values()){
				if(iconAsset.sizeSpec!=null){
					iconAsset.width = iconAsset.height = iconAsset.sizeSpec.getSize();
				}

				iconAsset.cachedDrawable=null;
			}


			// Both planet masks are set to null so they are built again for the new layout.
			PlanetMasks.landscapeMask=null;
			PlanetMasks.portraitMask=null;

			Logger.logInfo("SettingsActivity", ">>onSharedPreferenceChanged: use_tablet_layout=" + useTabletLayout);
			pref.setChecked(useTabletLayout);
			
		}
		
		if(key.equals("prefer_always_english")){
			SwitchPreference pref = (SwitchPreference)findPreference(key);
			boolean prefer_always_english = prefs.getBoolean(key, false);//your default
			Logger.logInfo("SettingsActivity", ">>onSharedPreferenceChanged: prefer_always_english=" + prefer_always_english);
			pref.setChecked(prefer_always_english);
			// The localized strings are rebuilt with the current locale and the English flag read
			// again from the default preferences, so later getLocalString calls use the new
			// choice.
			AppGlobals.localStrings = new DispatchHolder(AppGlobals.appContext, Locale.getDefault(),
					PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).getBoolean("prefer_always_english", false));
		}
		
	}
	
}
