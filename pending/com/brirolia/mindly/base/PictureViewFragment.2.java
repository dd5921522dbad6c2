// Piece of com/brirolia/mindly/base/PictureViewFragment.java: the end of onResume, which waits for a picture that is
// loaded from the attachments (ComponentAdapter kind 12 stops the waiting when the loaded bitmap is announced); it
// returns when that loading and ComponentAdapter's event role compile.
import app.crashlytics.SettingsViewHelper;
import app.libraryinfo.ComponentAdapter;

        // Registration is renewed on every resume with a new ComponentAdapter.
        AppController.getInstance().register(
            this,
            SettingsViewHelper.class,
            new ComponentAdapter(this, 12));
