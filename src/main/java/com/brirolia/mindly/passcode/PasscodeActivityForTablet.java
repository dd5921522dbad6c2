package com.brirolia.mindly.passcode;

/**
 * Adds nothing. The manifest gives it a floating window, whose content the passcode pane caps at
 * 320 by 500 dp.
 */
public class PasscodeActivityForTablet extends PasscodeActivity {
}
