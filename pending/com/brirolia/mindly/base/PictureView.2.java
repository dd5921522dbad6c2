// Piece of com/brirolia/mindly/base/PictureView.java: the end of onClose, the branch without a new picture, whose
// result handler is AppController's ResultCallback role (mode 17); it returns when that role compiles.
import app.util.AppController;

      } else {
         eventBundleHolder.eventHandler = new AppController(activity, 17);
      }
