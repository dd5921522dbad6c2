/*
 * Single-method callback that receives one File on each call.
 */
package app.util;

import java.io.File;

public interface FileCallback {
    void onFile(File file);
}
