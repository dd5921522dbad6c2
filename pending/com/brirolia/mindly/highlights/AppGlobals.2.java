// Piece of highlights/AppGlobals.java: its app state field; these lines return to AppGlobals when
// AppState compiles.
import app.view.AppState;
    public static AppState appState;
