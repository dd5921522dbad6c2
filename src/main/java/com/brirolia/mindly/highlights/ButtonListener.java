/*
 * Single-method callback that receives the CustomButton that was pressed.
 */
package com.brirolia.mindly.highlights;

public interface ButtonListener {
    void buttonPressed(CustomButton customButton);
}
