/*
 * Backs the insets builder with a platform WindowInsets.Builder held in builder. The setters
 * convert each EdgeInsets with toPlatformInsets and pass it along with that builder. build runs
 * applyChanges first, then wraps the platform result in a WindowInsetsState with overridden insets
 * cleared.
 */
package app.viewcompat;

import android.view.WindowInsets;

import androidx.appcompat.widget.b1_2;

import graphics.EdgeInsets;

public class WindowInsetsBuilderPlatform extends WindowInsetsBuilderImpl {
    public final WindowInsets.Builder builder;

    public WindowInsetsBuilderPlatform() {
        this.builder = b1_2.d();
    }

    @Override
    public WindowInsetsState build() {
        this.applyChanges();
        WindowInsetsState windowInsetsState = WindowInsetsState.toWindowInsetsState(this.builder.build(), null);
        windowInsetsState.impl.setOverriddenInsets(null);
        return windowInsetsState;
    }

    @Override
    public void setStableInsets(EdgeInsets insets) {
        b1_2.z(this.builder, insets.toPlatformInsets());
    }

    @Override
    public void setSystemWindowInsets(EdgeInsets insets) {
        b1_2.m(this.builder, insets.toPlatformInsets());
    }

    public WindowInsetsBuilderPlatform(WindowInsetsState windowInsetsState) {
        super(windowInsetsState);
        WindowInsets windowInsets = windowInsetsState.getWindowInsets();
        // Starts from the given state's platform insets when it has them; a state without them
        // gets the same builder as the no-argument constructor.
        this.builder = windowInsets != null ? b1_2.e(windowInsets) : b1_2.d();
    }
}
