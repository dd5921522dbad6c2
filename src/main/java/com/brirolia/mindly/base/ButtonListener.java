/*
 * Callback that receives the RoundedButtonView whose inner button was pressed.
 */
package com.brirolia.mindly.base;

public interface ButtonListener
{

    public abstract void onButtonPressed(RoundedButtonView roundedbuttonview);
}
