// Piece of app/document/PersistenceTask.java: the branch that hands a decoded picture to its
// holder; it returns to run() when DispatchHolder.setBitmap and a0_2's holder role compile.
import app.color.DispatchHolder;
            case 5:
                ((DispatchHolder) ((androidx.lifecycle.a0_2) ((ReadFileTask) first).storage).c).setBitmap((Bitmap) second);
                return;
