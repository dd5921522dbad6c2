/*
 * Reads and writes one accessibility property of a View, choosing between a platform call and a
 * view-tag fallback by API level. Every instance must also be a ViewTagVariant, whose variant
 * number picks the property: 0 is screen-reader focusable, 1 is pane title, 2 is state
 * description, and any other value is heading. At or above minVersion, getValue and setValue call
 * straight into ViewCompatApi or ViewCompatLegacy. Below it the value lives in the view's tag
 * under key. There, setValue reads the old value back through getValue and writes only on a real
 * change, first making sure the view carries an AccessibilityDelegateBridge.
 */
package app.viewcompat;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

public abstract class ViewTag {
    /**
     * Tag id that holds the value below minVersion; getValue and setValue both use it, so two
     * properties sharing a key would read each other's value.
     */
    public final int key;
    /**
     * Passed unchanged to KeyDispatchHelper.setFlags after each fallback write that changed the
     * value.
     */
    public final int flag;
    /**
     * Class the stored tag must be an instance of; any other tag, or no tag, reads as null.
     */
    public final Class type;
    /**
     * Lowest Build.VERSION.SDK_INT at which the platform accessor is used instead of the tag.
     */
    public final int minVersion;

    public ViewTag(int key, Class type2, int flag, int minVersion) {
        this.key = key;
        this.type = type2;
        this.flag = flag;
        this.minVersion = minVersion;
    }

    /**
     * The outer switch groups variants by value type and the inner one picks the accessor, so the
     * result depends on variant alone: variant 2 enters case 2, misses inner case 1 and reads the
     * state description, while variant 5 lands in both defaults and reads the heading flag.
     */
    public final Object getValue(View view) {
        if (Build.VERSION.SDK_INT >= this.minVersion) {
            // Throws ClassCastException unless this object is a ViewTagVariant.
            int variant = ((ViewTagVariant) this).variant;
            Object value;
            switch (variant) {
                case 0: {
                    switch (variant) {
                        case 0: {
                            value = ViewCompatApi.isScreenReaderFocusable(view);
                            break;
                        }
                        default: {
                            value = ViewCompatApi.isAccessibilityHeading(view);
                            break;
                        }
                    }
                    break;
                }
                case 1: {
                    switch (variant) {
                        case 1: {
                            value = ViewCompatApi.getAccessibilityPaneTitle(view);
                            break;
                        }
                        default: {
                            value = ViewCompatLegacy.getStateDescription(view);
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    switch (variant) {
                        case 1: {
                            value = ViewCompatApi.getAccessibilityPaneTitle(view);
                            break;
                        }
                        default: {
                            value = ViewCompatLegacy.getStateDescription(view);
                            break;
                        }
                    }
                    break;
                }
                default: {
                    switch (variant) {
                        case 0: {
                            value = ViewCompatApi.isScreenReaderFocusable(view);
                            break;
                        }
                        default: {
                            value = ViewCompatApi.isAccessibilityHeading(view);
                            break;
                        }
                    }
                    break;
                }
            }
            return value;
        }
        // Older platforms keep the value in a view tag.
        Object tag = view.getTag(this.key);
        // A tag of the wrong class, such as a String left under a Boolean property's key, is
        // reported as null rather than cast.
        if (this.type.isInstance(tag)) {
            return tag;
        }
        return null;
    }

    /**
     * On new platforms the value is cast to CharSequence for variants 1 and 2 and to Boolean for
     * every other variant, so a value of the other type throws ClassCastException before any
     * setter runs.
     */
    public final void setValue(View view, Object value) {
        if (Build.VERSION.SDK_INT >= this.minVersion) {
            int variant = ((ViewTagVariant) this).variant;
            switch (variant) {
                case 0: {
                    Boolean b = (Boolean) value;
                    switch (variant) {
                        case 0: {
                            ViewCompatApi.setScreenReaderFocusable(view, b);
                            break;
                        }
                        default: {
                            ViewCompatApi.setAccessibilityHeading(view, b);
                            break;
                        }
                    }
                    break;
                }
                case 1: {
                    CharSequence charSequence = (CharSequence) value;
                    switch (variant) {
                        case 1: {
                            ViewCompatApi.setAccessibilityPaneTitle(view, charSequence);
                            break;
                        }
                        default: {
                            ViewCompatLegacy.setStateDescription(view, charSequence);
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    CharSequence charSequence = (CharSequence) value;
                    switch (variant) {
                        case 1: {
                            ViewCompatApi.setAccessibilityPaneTitle(view, charSequence);
                            break;
                        }
                        default: {
                            ViewCompatLegacy.setStateDescription(view, charSequence);
                            break;
                        }
                    }
                    break;
                }
                default: {
                    Boolean b = (Boolean) value;
                    switch (variant) {
                        case 0: {
                            ViewCompatApi.setScreenReaderFocusable(view, b);
                            break;
                        }
                        default: {
                            ViewCompatApi.setAccessibilityHeading(view, b);
                            break;
                        }
                    }
                    break;
                }
            }
        } else {
            // Comparing against the current value lets a repeated set leave the tag, the delegate
            // and the flags untouched.
            Object current = this.getValue(view);
            int variant = ((ViewTagVariant) this).variant;
            boolean changed;
            switch (variant) {
                case 0: {
                    Boolean oldValue = (Boolean) current;
                    Boolean newValue = (Boolean) value;
                    boolean same;
                    switch (variant) {
                        case 0: {
                            // Null and false count as the same, so setting Boolean.FALSE where no
                            // tag exists is not a change: both sides evaluate to false and nothing
                            // is written.
                            same = (oldValue != null && oldValue.booleanValue())
                                    == (newValue != null && newValue.booleanValue());
                            break;
                        }
                        default: {
                            same = (oldValue != null && oldValue.booleanValue())
                                    == (newValue != null && newValue.booleanValue());
                            break;
                        }
                    }
                    changed = !same;
                    break;
                }
                case 1: {
                    CharSequence oldText = (CharSequence) current;
                    CharSequence newText = (CharSequence) value;
                    boolean equals;
                    switch (variant) {
                        case 1: {
                            // TextUtils.equals compares contents and treats two nulls as equal, so
                            // storing an equal string again, or null over null, writes nothing.
                            equals = TextUtils.equals(oldText, newText);
                            break;
                        }
                        default: {
                            equals = TextUtils.equals(oldText, newText);
                            break;
                        }
                    }
                    changed = !equals;
                    break;
                }
                case 2: {
                    CharSequence oldText = (CharSequence) current;
                    CharSequence newText = (CharSequence) value;
                    boolean equals;
                    switch (variant) {
                        case 1: {
                            equals = TextUtils.equals(oldText, newText);
                            break;
                        }
                        default: {
                            equals = TextUtils.equals(oldText, newText);
                            break;
                        }
                    }
                    changed = !equals;
                    break;
                }
                default: {
                    Boolean oldValue = (Boolean) current;
                    Boolean newValue = (Boolean) value;
                    boolean same;
                    switch (variant) {
                        case 0: {
                            same = (oldValue != null && oldValue.booleanValue())
                                    == (newValue != null && newValue.booleanValue());
                            break;
                        }
                        default: {
                            same = (oldValue != null && oldValue.booleanValue())
                                    == (newValue != null && newValue.booleanValue());
                            break;
                        }
                    }
                    changed = !same;
                    break;
                }
            }
            if (changed) {
                // Make sure an accessibility delegate is installed before the tag changes.
                View.AccessibilityDelegate delegate = KeyDispatchHelper.getAccessibilityDelegate(view);
                AccessibilityDelegateBridge compat2;
                // An existing AccessibilityDelegateWrapper is kept by reusing its compat bridge, a
                // plain platform delegate is wrapped in a new bridge, and a view with no delegate
                // gets a fresh empty bridge.
                if (delegate == null) {
                    compat2 = null;
                } else if (delegate instanceof AccessibilityDelegateWrapper) {
                    compat2 = ((AccessibilityDelegateWrapper) delegate).compat;
                } else {
                    compat2 = new AccessibilityDelegateBridge(delegate);
                }
                KeyDispatchHelper.setAccessibilityDelegate(view, compat2 == null ? new AccessibilityDelegateBridge() : compat2);
                // The tag is stored only after the delegate is installed, and the flags are set
                // last, once the new value is readable through getValue.
                view.setTag(this.key, value);
                KeyDispatchHelper.setFlags(view, this.flag);
            }
        }
    }
}
