/*
 * Callback interface that receives the Idea that was selected.
 */
package com.brirolia.mindly.base;

import app.color.Idea;

public interface OnIdeaSelectedListener {
    void onIdeaSelected(Idea idea);
}
