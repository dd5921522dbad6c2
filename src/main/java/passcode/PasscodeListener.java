/*
 * Callbacks a passcode keypad fires when a passcode is created, changed or entered.
 */
package passcode;

public interface PasscodeListener {
		
	public abstract void onPasscodeCreated(String passcode);
	public abstract void onPasscodeChanged(String passcode);
	public abstract void onPasscodeEntered();
}
