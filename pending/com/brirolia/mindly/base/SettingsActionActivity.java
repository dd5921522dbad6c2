/*
 * Runs one settings action per launch and then closes. onCreate reads the launch intent's action
 * string and dispatches to one of five tasks: a feedback mail, an invite message, the rating page,
 * legal notices or credits. It calls finish whatever happened. The two message actions build a
 * subject and body and pass them to showShareChooser. That method wraps a plain-text send intent
 * from createSendIntent in a system chooser and adds extra targets found by querying installed
 * apps. Launch failures in the chooser and rating paths are logged and shown as a toast instead of
 * crashing.
 */
package com.brirolia.mindly.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.util.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * This class takes care of any non-prefs-specific actions and launches the appropriate intent.
 */
public class SettingsActionActivity extends Activity {

	/**
	 * Builds a plain-text ACTION_SEND intent; a null toEmail leaves EXTRA_EMAIL unset, so the
	 * composer opens with no recipient. It is called once for the base intent and again for each
	 * extra target, so every target gets its own instance.
	 */
	public Intent createSendIntent(String subject, String messageText, String toEmail) {
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		// NO_HISTORY keeps the launched composer out of the back stack once the user leaves it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		// Perhaps we should send HTML content and make this text more beautifully formatted?
		String mailtype = "text/plain";
		intent.setType(mailtype);

		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, messageText);
		// Place a receiver email if one is set
		if (toEmail != null)
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { toEmail });
		
		return intent;
	}
	
	public void showShareChooser(String dialogTitle, String subject, String messageText, String toEmail) {

		PackageManager pm = getPackageManager();
		final Intent emailIntent = createSendIntent(subject, messageText, toEmail);

		final Intent openInChooser = Intent.createChooser(emailIntent, dialogTitle);

		// These are the installed activities that can handle the send intent; each one is filtered
		// below by substrings of its package name.
		List<ResolveInfo> resInfo = pm.queryIntentActivities(emailIntent, 0);
		List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
		for (int i = 0; i < resInfo.size(); i++) {
			ResolveInfo ri = resInfo.get(i);
			String packageName = ri.activityInfo.packageName;
			
			// Limit the chooser to a few share targets.
			
			// For the native email app, restrict the base intent to its package.
			if (packageName.contains("android.email")) {
				
				// Narrows the base intent to the matched native email package.
				emailIntent.setPackage(packageName);
					
			}
			// Without a recipient, offer social, messaging and Gmail apps
			else if (toEmail == null) {

				// With no recipient, which is the invite path, apps whose package names contain
				// these substrings become extra chooser entries.
				if (packageName.contains("twitter") ||
					packageName.contains("facebook") ||
					packageName.contains("mms") ||
					packageName.contains("android.gm")) {
					
					Intent friendIntent = createSendIntent(subject, messageText, toEmail);
					// Pins the copy to the exact resolved activity so the entry opens that app,
					// with the label and icon taken from its ResolveInfo.
					friendIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
					
					intentList.add(new LabeledIntent(friendIntent, packageName, ri.loadLabel(getPackageManager()), ri.icon));
				}
				
			}
			else {				
				// With a recipient, only offer the Gmail app
				if (toEmail != null && packageName.contains("android.gm")) {
					
					// With a recipient set, only packages containing android.gm get a pinned copy,
					// and that copy carries EXTRA_EMAIL.
					Intent friendIntent = createSendIntent(subject, messageText, toEmail);
					friendIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
					
					intentList.add(new LabeledIntent(friendIntent, packageName, ri.loadLabel(getPackageManager()), ri.icon));
				}
			}			
		}

		// convert intent list to array
		LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);
		// EXTRA_INITIAL_INTENTS shows these labeled intents in the chooser next to the targets
		// resolved for the base intent; an empty array adds none.
		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

		// Any exception from starting the chooser is logged and turned into a localized toast, so
		// the caller never sees it.
		try {
			startActivity(openInChooser);
			
		} catch(Exception e) {
			AppLog.error("SettingsActionActivity", "Unable to open message send composer", e);
			AppGlobals.showToast(AppGlobals.getLocalString("GenericErrorSituation:Message", "Something went wrong"));
		}
		
	}
	
	// Build the feedback intent
	private void sendFeedbackEmail() {
		String toEmail = "support@company.example";
		// Time since the epoch in whole seconds tags the subject; for example, 12345678 ms becomes
		// [id:12345].
		String awsId = "[id:" + (System.currentTimeMillis()/1000) + "]";		// Convert time stamp to seconds
		String subject = "Mindly Support Request " + awsId;
		StringBuilder s = new StringBuilder();
		// The body starts with blank lines so the user types above the appended version and device
		// details.
		s.append("\n\n----");
		s.append("\nNote: Mindly team only understands English, Spanish, Italian and Finnish.");
		s.append("\n\nMindly version: "+AppGlobals.getAppVersion());
		s.append("\nOS Version: " + System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")");
		s.append("\nAPI Level: " + android.os.Build.VERSION.SDK_INT);
		s.append("\nDevice: " + android.os.Build.DEVICE);
		s.append("\nModel: " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")");
		// The transaction reference line is added only when a reference exists.
		if(AppUtils.getTransactionReference() != null) {
			s.append("\nTrxRef: " + AppUtils.getTransactionReference());
		}
		s.append("\n");
		String messageText = s.toString();
		// Passing a non-null recipient selects the recipient branch of showShareChooser.
		showShareChooser(AppGlobals.getLocalString("DialogTitle.SendFeedback", "Send feedback"), subject, messageText, toEmail);

	}
	
	// Build the email to friend intent
	private void sendInviteFriendEmail() {

		String messageBeginPt1 = AppGlobals.getLocalString("Settings:InviteFriendEmailBodyP1", "Mindly allows you to organize your universe within.");
		String messageBeginPt2 = AppGlobals.getLocalString("Settings:InviteFriendEmailBodyP2", "Check out Mindly");
		// The store link is built from this app's own package name rather than a fixed id.
		String messageEnd = "\n\n" + ": http://play.google.com/store/apps/details?id=" + getPackageName();
		// Append
		StringBuilder sb = new StringBuilder();
		sb.append(messageBeginPt1).append("\n").append("\n").append(messageBeginPt2).append(messageEnd).append("\n");
		String messageText = sb.toString();

		// A null recipient selects the branch that offers messaging and social targets.
		showShareChooser(AppGlobals.getLocalString("Settings:InviteFriendTitle", "Invite a friend"), AppGlobals.getLocalString("Settings:InviteFriendEmailTitle", "Check out Mindly app"), messageText, null);
	}

	private void openLegalNotices() {
		startActivity(new Intent(AppGlobals.appContext, LegalNoticesActivity.class));
	}

	private void openCredits() {
		startActivity(new Intent(AppGlobals.appContext, CreditsViewActivity.class));
	}

	/**
	 * Opens the market URI for this package; if no installed app handles it, startActivity throws
	 * and the error is logged and toasted.
	 */
	private void openRatingPage() {

		// Guard against a missing market app
		try {
			// Open the rating page for this package
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(("market://details?id=" + getPackageName()))));
		}
		catch(Exception e) {
			AppLog.error("SettingsActionActivity", "Unable to open Google Market for rating", e);
			AppGlobals.showToast(AppGlobals.getLocalString("GenericErrorSituation:Message", "Something went wrong"));
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// AppGlobals is set up before super.onCreate so the helpers used by the actions already
		// have a context.
		AppGlobals.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		
		String action = getIntent().getAction();
		AppLog.debug("SettingsActionActivity", "Got action [" + action + "]");
		
		// Unrecognized actions fall through with no work, and the activity still finishes.
		if (action.equals("send_feedback_email")) {
			sendFeedbackEmail();
		}
		else if (action.equals("send_email_to_friend")) {
			sendInviteFriendEmail();
		}
		else if (action.equals("open_rating_page")) {
			openRatingPage();
		}
		else if (action.equals("open_legal_notices")) {
			openLegalNotices();
		}
		else if (action.equals("open_credits")) {
			openCredits();
		}
		
		// finish runs right after dispatch; the launched chooser or activity stays on screen while
		// this one closes, so it never shows content of its own.
		finish();
		
	}

}
