package com.brirolia.mindly.highlights;

/**
 * Run once when a SlideUpPresenter's slide ends, whether or not it ended normally.
 */
public interface SlideUpCompletion {
    void onComplete();
}
