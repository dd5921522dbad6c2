/*
 * Single-method callback that receives one Idea per call through onEvent.
 */
package app.util;

import app.color.Idea;

public interface ResultCallback {
    void onEvent(Idea idea);
}
