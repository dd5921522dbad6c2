/*
 * Callback that TextButton forwards to when its TextButtonView is pressed.
 */
package com.brirolia.mindly.base;

public interface ButtonDelegate {

    public void onButtonPressed(TextButtonView b);
}
