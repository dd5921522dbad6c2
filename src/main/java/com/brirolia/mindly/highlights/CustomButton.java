package com.brirolia.mindly.highlights;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.brirolia.mindly.base.CompositeView;

import java.lang.ref.WeakReference;

/**
 * A composite view that acts as a button. Subclasses draw it from onStateChanged, which runs
 * whenever the shown state changes between UP and DOWN, and the delegate hears each press.
 * <p>
 * The button type sets what a press does:
 * <ul>
 * <li>NORMAL: DOWN while the finger is on the button; lifting it on the button is a press.</li>
 * <li>SLOW_TOGGLE: lifting the finger on the button flips the toggled state and is a press. The
 * button shows DOWN while toggled or touched.</li>
 * <li>FAST_TOGGLE: the finger going down flips the toggled state and is a press. The button shows
 * DOWN while toggled.</li>
 * </ul>
 * Checked and toggled are the same state.
 */
public class CustomButton extends CompositeView {

    /**
     * The look of the button: UP at rest, DOWN while pressed or toggled on.
     */
    public enum State {
        UP,
        DOWN
    }

    private State state = State.UP;
    private ToggleSpeed buttonType = ToggleSpeed.NORMAL;
    private boolean toggled;
    /**
     * True from ACTION_DOWN until the gesture ends.
     */
    private boolean tracking;
    /**
     * While tracking, whether the finger is on the button, with a touch slop of leeway.
     */
    private boolean touchInside;
    private WeakReference<ButtonListener> delegate;

    /**
     * A null context is replaced by AppGlobals.appContext, so getContext() works right after.
     */
    public CustomButton(Context context) {
        super(context != null ? context : AppGlobals.appContext);
    }

    /**
     * A button showing normal's icon at rest and active's icon in the DOWN state.
     */
    public static DualImageButton create(IconAsset normal, IconAsset active) {
        return new DualImageButton(normal.getDrawable(), active.getDrawable());
    }

    /**
     * The same as create.
     */
    public static DualImageButton withIcons(IconAsset normal, IconAsset active) {
        return create(normal, active);
    }

    /**
     * The delegate is held weakly and hears every press through buttonPressed. Null removes it.
     */
    public void setDelegate(ButtonListener listener) {
        this.delegate = listener != null ? new WeakReference<>(listener) : null;
    }

    /**
     * Changes what a press does from now on; the toggled state is kept. Null means NORMAL.
     */
    public void setButtonType(ToggleSpeed type) {
        this.buttonType = type != null ? type : ToggleSpeed.NORMAL;
        updateState();
    }

    /**
     * Sets the toggled state without telling the delegate.
     */
    public void setToggled(boolean toggled) {
        this.toggled = toggled;
        updateState();
    }

    public boolean isToggled() {
        return toggled;
    }

    /**
     * The same as setToggled.
     */
    public void setChecked(boolean checked) {
        setToggled(checked);
    }

    /**
     * The same as isToggled.
     */
    public boolean isChecked() {
        return toggled;
    }

    /**
     * Called each time the shown state changes, and not at construction, where the button is UP.
     * Does nothing by default.
     */
    protected void onStateChanged(State state) {
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                touchInside = true;
                if (buttonType == ToggleSpeed.FAST_TOGGLE) {
                    toggled = !toggled;
                    updateState();
                    firePress();
                } else {
                    updateState();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    boolean inside = isInside(event);
                    if (inside != touchInside) {
                        touchInside = inside;
                        updateState();
                    }
                }
                return tracking;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    boolean pressed = touchInside && isInside(event);
                    tracking = false;
                    touchInside = false;
                    if (pressed && buttonType != ToggleSpeed.FAST_TOGGLE) {
                        if (buttonType == ToggleSpeed.SLOW_TOGGLE) {
                            toggled = !toggled;
                        }
                        updateState();
                        firePress();
                    } else {
                        updateState();
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                touchInside = false;
                updateState();
                return false;
            default:
                return tracking;
        }
    }

    private boolean isInside(MotionEvent event) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        float x = event.getX();
        float y = event.getY();
        return x >= -slop && y >= -slop && x < getWidth() + slop && y < getHeight() + slop;
    }

    private void updateState() {
        boolean down;
        if (buttonType == ToggleSpeed.FAST_TOGGLE) {
            down = toggled;
        } else {
            down = toggled || (tracking && touchInside);
        }
        State newState = down ? State.DOWN : State.UP;
        if (newState != state) {
            state = newState;
            onStateChanged(newState);
        }
    }

    /**
     * A press ends the gesture for everything else, then goes to the delegate.
     */
    private void firePress() {
        markGestureDetected();
        ButtonListener listener = delegate != null ? delegate.get() : null;
        if (listener != null) {
            listener.buttonPressed(this);
        }
    }
}
