// Piece of com/brirolia/mindly/highlights/HighlightBitmapListener.java: its BooleanCallback role (class declaration
// there: public final class HighlightBitmapListener implements BooleanCallback, ResultCallback), which adds a new
// picture idea through MainActivity.addIdea; nothing calls that role yet, and the solar view docks a new picture
// itself (its deliverResult); it returns when a caller and MainActivity.addIdea are written.
import app.util.BooleanCallback;

    @Override
    public final void onResult(boolean result) {
        // On false nothing is created or added.
        if (result) {
            Idea idea = new Idea(2);
            idea.setImage(bitmap, options);
            MainActivity.addIdea(activity, idea);
        }
    }

