/*
 * Takes one action string from its launching intent, runs the matching settings task, and finishes
 * at once, so it never shows a screen of its own. onCreate reads the action and calls one helper.
 * The feedback and invite helpers each build a subject and body and pass them to
 * launchEmailChooser. That method wraps a plain-text send intent in a chooser and adds
 * app-specific targets. The other helpers start the legal notices, credits, passcode, help or
 * store rating screens.
 */
package com.brirolia.mindly.highlights;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.brirolia.mindly.base.CreditsViewActivity;
import com.brirolia.mindly.base.LegalNoticesActivity;
import com.brirolia.mindly.passcode.PasscodeActivity;
import com.brirolia.mindly.passcode.PasscodeActivityForTablet;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SettingsActionActivity extends Activity {

	// ############################## Methods ##############################
	
	public Intent createEmailIntent(String subject, String body, String email) {
		// Builds a fresh text/plain send intent. NO_HISTORY keeps the composer out of the back
		// stack once the user leaves it.
		Intent mailIntent = new Intent(android.content.Intent.ACTION_SEND);
		mailIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		mailIntent.setType("text/plain");
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		mailIntent.putExtra(Intent.EXTRA_TEXT, body);
		// The recipient extra is added only when an address is given, so invites (null email)
		// leave the To field for the user to fill.
		if(email != null)
			mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
		return mailIntent;
	}
	
	/**
	 * Asks the package manager for every activity that can handle the send intent. For each
	 * matching package it builds a separate intent pinned to that exact component and adds it to
	 * the chooser as a labeled initial target. Each target gets its own intent from
	 * createEmailIntent so that setting a component on one does not change the shared one.
	 */
	public void launchEmailChooser(String dialogTitle, String subject, String body, String email) {
    	PackageManager pm = getPackageManager();
    	Intent mailIntent = createEmailIntent(subject, body, email);
		Intent chooser = Intent.createChooser(mailIntent, dialogTitle);

		List<ResolveInfo> resInfo = pm.queryIntentActivities(mailIntent, 0);
		List<LabeledIntent> targetIntents = new ArrayList<LabeledIntent>();
		for(int i=0; i<resInfo.size(); i++) {
		    ResolveInfo ri = resInfo.get(i);
		    String packageName = ri.activityInfo.packageName;
		    if(packageName.contains("android.email")) {
		        mailIntent.setPackage(packageName);
		    }
		    else if(email == null && (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("android.gm"))) {
		        // Sharing case with no recipient: social and messaging apps are offered as well as
		        // mail.
		        Intent intent = createEmailIntent(subject, body, email);
	            intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
		        // The label and icon come from the resolved activity, so the chooser row matches
		        // that app's own entry.
		        targetIntents.add(new LabeledIntent(intent, packageName, ri.loadLabel(getPackageManager()), ri.icon));
		    }
		    else if(email != null && packageName.contains("android.gm")) { // Only allow Gmail 
		        Intent intent = createEmailIntent(subject, body, email);
		        intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
		        targetIntents.add(new LabeledIntent(intent, packageName, ri.loadLabel(getPackageManager()), ri.icon));
		    }
		}
		// EXTRA_INITIAL_INTENTS adds these targets to the chooser's list; an empty array adds
		// nothing.
		LabeledIntent [] targetIntentsArray = targetIntents.toArray(new LabeledIntent[targetIntents.size()]);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntentsArray);
		// If starting the chooser fails, the exception is logged and the user sees a generic
		// localized toast instead of a crash.
		try {
			startActivity(chooser);
		}
		catch(Exception e) {
			Logger.logException("SettingsActionActivity", "Unable to open message send composer", e);
			AppGlobals.showToast(AppGlobals.getLocalString("GenericErrorSituation:Message", "Something went wrong"));
		}    	
	}
	
    private void sendFeedback() {
    	// The id is the current time in whole seconds, e.g. 1234567 ms gives [id:1234], so two
    	// requests sent within the same second share an id.
    	final String subject = "Mindly Support Request [id:" + (System.currentTimeMillis() / 1000) + "]";
    	StringBuilder builder = new StringBuilder();
    	// The body opens with blank lines and a separator, so the user writes above the diagnostic
    	// block.
    	builder.append("\n\n----");
        builder.append("\nNote: Mindly team only understands English, Spanish, Italian and Finnish.");
    	builder.append("\n\nMindly version: " + AppGlobals.getAppVersion());
    	// Kernel version from the os.version property, followed by the build's incremental value
    	// in parentheses.
    	builder.append("\nOS Version: " + System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")");
    	builder.append("\nAPI Level: " + android.os.Build.VERSION.SDK_INT);
    	builder.append("\nDevice: " + android.os.Build.DEVICE);
    	builder.append("\nModel: " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")");
    	builder.append("\n");
    	
    	String dialogTitle = AppGlobals.getLocalString("DialogTitle.SendFeedback", "Send feedback");
    	launchEmailChooser(dialogTitle, subject, builder.toString(), "support@feedback.example"); 
    }
    
    private void sendInviteFriend() {
    	final String message1 = AppGlobals.getLocalString("Settings:InviteFriendEmailBodyP1", "Mindly allows you to organize your universe within.");
    	final String message2 = AppGlobals.getLocalString("Settings:InviteFriendEmailBodyP2", "Check out Mindly");
    	StringBuilder builder = new StringBuilder();
    	builder.append(message1);
    	builder.append("\n\n");
    	builder.append(message2);
    	// The store address is built from this app's package name, so it matches whichever package
    	// is installed.
    	builder.append("\n\n: http://play.google.com/store/apps/details?id=" + getPackageName());
    	builder.append("\n");
    	
    	String dialogTitle = AppGlobals.getLocalString("Settings:InviteFriendTitle", "Invite a friend");
    	String emailTitle = AppGlobals.getLocalString("Settings:InviteFriendEmailTitle", "Check out Mindly app");
    	// A null recipient selects the wider sharing app list in launchEmailChooser.
    	launchEmailChooser(dialogTitle, emailTitle, builder.toString(), null);
    }
    
	private void openLegalNotices() { 
		Intent intent = new Intent(AppGlobals.appContext, LegalNoticesActivity.class);
		startActivity(intent);
	}
	
	private void openCredits()
	{
        Intent intent = new Intent(AppGlobals.appContext, CreditsViewActivity.class );
        startActivity(intent);
	}
	
	private void openRatingPage()
	{
		try {		
			// The market scheme needs a store app to handle it; if none does, the catch logs the
			// error and shows a toast.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		}
		catch(Exception e) {
			Logger.logException("SettingsActionActivity", "Unable to open Google Market for rating", e);
			AppGlobals.showToast(AppGlobals.getLocalString("GenericErrorSituation:Message", "Something went wrong"));
		}    			
	}
	
	private void openPasscodeScreen(String action) {
		Intent intent;
        // The tablet layout flag picks which passcode activity class to open.
        intent = new Intent(AppGlobals.appContext, AppGlobals.isTabletLayout() ? PasscodeActivityForTablet.class : PasscodeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("action", action); // set_passcode/change_passcode/remove_passcode
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void openHelp() {
		// The help page shows above the home screen in the launcher, which this brings back to the
		// top, closing the settings.
		Intent intent = new Intent(AppGlobals.appContext, MainActivity.class).setAction("open_help");
		// CLEAR_TOP finishes the activities above the existing MainActivity, and SINGLE_TOP hands
		// this intent to that instance instead of creating a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
    
	// ############################## Activity life cycle ##############################
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// AppGlobals is set up before anything else because every helper reads its context,
		// strings or layout flag.
		AppGlobals.initialize(this.getApplicationContext());
		super.onCreate(savedInstanceState);
		
		// Each route below compares against this string with equals.
		String action = this.getIntent().getAction();
		Logger.logDebug("SettingsActionActivity", "Got action [" + action + "]");
		
		//
		// Action 
		//
		if(action.equals("send_feedback_email")) { 
			sendFeedback();
		}
		else if(action.equals("send_email_to_friend")) {
			sendInviteFriend();
		}
		else if(action.equals("open_rating_page")) {
			openRatingPage();
		}
		else if(action.equals("open_legal_notices")) { 
			openLegalNotices();
		}
		else if(action.equals("open_credits")) { 
			openCredits();			
		}
		else if(action.equals("open_help")) {
			openHelp();
		}
		else if(action.equals("set_passcode") || action.equals("change_passcode") || action.equals("remove_passcode")) {
			openPasscodeScreen(action);
		}
		
		// Unmatched actions run no helper and just reach this point, so the activity closes.
		finish(); // Finish the activity asap since used only as router
	}		
}
