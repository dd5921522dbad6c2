package com.brirolia.mindly.highlights;

import android.content.Context;

import com.brirolia.mindly.base.CompositeView;

/**
 * A view whose content slides up into place: slideOffset is the part of the content's height
 * still below its resting place (1 hidden, 0 in place), driven by IdeaAnimation. completion runs
 * once when the slide ends.
 */
public class SlideUpPresenter extends CompositeView {
    public boolean animating;
    public SlideUpCompletion completion;
    public float slideOffset;

    public SlideUpPresenter(Context context) {
        super(context);
    }
}
