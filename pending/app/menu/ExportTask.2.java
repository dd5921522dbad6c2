// Piece of app/menu/ExportTask.java: these switch branches of run() return to it when what they use
// compiles (0 and 1 are AppCompat and fragment library internals).
            case 0:
                PopupHolder popupHolder = (PopupHolder) this.input;
                if (popupHolder != null) {
                    AppController appController = (AppController) state;
                    ((Dimens) appController.state).shouldCloseImmediately = true;
                    popupHolder.menu.close(false);
                    ((Dimens) appController.state).shouldCloseImmediately = false;
                }
                MenuItem menuItem = (MenuItem) this.payload;
                // Disabled items and items without a submenu are skipped.
                if (menuItem.isEnabled() && menuItem.hasSubMenu()) {
                    ((MenuBuilder) label).performItemAction(menuItem, null, 4);
                    break;
                }
                break;
            case 1:
                p1_2 transitionHelper = (p1_2) this.input;
                View view = (View) this.payload;
                Rect rect = (Rect) label;
                transitionHelper.getClass();
                p1_2.g(view, rect);
                break;

// imports these branches use:
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import androidx.fragment.app.p1_2;
import app.util.AppController;
