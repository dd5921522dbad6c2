package app.style;

/**
 * Base of the small event classes that the Dropbox client posts on the app bus
 * (app.crashlytics.RegularViewStyle, DefaultViewStyle, CompactViewStyle); subscribers tell them apart by class.
 */
public abstract class BaseViewStyle {
    public final int themeResId;

    public BaseViewStyle(int themeResId) {
        this.themeResId = themeResId;
    }
}
