// Piece of com/brirolia/mindly/highlights/SettingsActionActivity.java: the passcode actions, which need the passcode
// screens (issue 14), and the feedback mail's purchase reference, which needs AppUtils.getTransactionReference (the
// purchase, issue 15); the lines return to the class when those build.

// imports of the passcode screens
import com.brirolia.mindly.passcode.PasscodeActivity;
import com.brirolia.mindly.passcode.PasscodeActivityForTablet;

// sendFeedback: after the "Model: " line
        // The TrxRef line appears only when a reference exists.
        if(AppUtils.getTransactionReference() != null) {
            builder.append("\nTrxRef: " + AppUtils.getTransactionReference());
        }

// methods, after openRatingPage
	private void openPasscodeScreen(String action) {
		Intent intent;
        // Tablets get a separate passcode activity class.
        intent = new Intent(AppGlobals.appContext, AppGlobals.isTabletLayout() ? PasscodeActivityForTablet.class : PasscodeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("action", action); // set_passcode/change_passcode/remove_passcode
		intent.putExtras(bundle);
		startActivity(intent);
	}

// onCreate: the last branch of the action chain, after open_credits
		else if(action.equals("set_passcode") || action.equals("change_passcode") || action.equals("remove_passcode")) {
			openPasscodeScreen(action);
		}	
