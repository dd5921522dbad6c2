/*
 * Shows either a checkbox or a lock icon, both centered in the same button area, and switches
 * between them with setLocked. The constructor adds both children and then calls setLocked(false),
 * so a new button starts with only the checkbox visible and the SLOW_TOGGLE speed. Pressing
 * highlights the checkbox and swaps the lock to its active drawable; releasing undoes both.
 */
package app.export;

import android.widget.ImageView;

import com.brirolia.mindly.base.ToggleDrawableView;
import com.brirolia.mindly.highlights.CustomButton;
import com.brirolia.mindly.highlights.IconAsset;
import com.brirolia.mindly.highlights.ToggleSpeed;

import app.util.Logger;

//-----------------------------------------------------------------------------------------
public final class LockToggleButton extends CustomButton {
    public final ToggleDrawableView checkBox;
    public final ImageView lockIcon;
    /**
     * Holds the value last passed to setLocked; nothing in this class changes it otherwise.
     */
    public boolean locked;

    //---------------------------------------
    public LockToggleButton() {
        super(null);

        setButtonType(ToggleSpeed.SLOW_TOGGLE);

        this.checkBox = new ToggleDrawableView(IconAsset.CHECKBOX_ICON.getDrawable(), IconAsset.CHECKBOX_ICON_ACTIVE.getDrawable());
        addView(checkBox);

        lockIcon = new ImageView(getContext());
        lockIcon.setImageDrawable(IconAsset.LOCK_ICON.getDrawable());
        addView(lockIcon);

        setLocked(false);
    }

    //-----------------------------------------------------------
    @Override
    public final void onStateChanged(State state) {
        Logger.logDebug("SharingItemView",">>onStateChange: for tag="+getTag());

        // Any other state changes nothing and leaves both icons as they were.
        if (state == State.UP) {
            checkBox.setHighlighted(false);
            lockIcon.setImageDrawable(IconAsset.LOCK_ICON.getDrawable());
        } else if (state == State.DOWN) {
            checkBox.setHighlighted(true);
            lockIcon.setImageDrawable(IconAsset.LOCK_ICON_ACTIVE.getDrawable());
        }
    }

    //--------------------------------------------------------------------------------
    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // An UNSPECIFIED mode falls back to 1000 px, and both children are then centered at half
        // of each size.
        int width = (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) ?
                1000 : MeasureSpec.getSize(widthMeasureSpec);
        int height = (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) ?
                1000 : MeasureSpec.getSize(heightMeasureSpec);

        this.measureChild(checkBox, -width, -height);
        this.setChildCenter(checkBox, width/2, height/2);

        this.measureChild(lockIcon, -width, -height);
        this.setChildCenter(lockIcon, width/2, height/2);

        setMeasuredDimension(width, height);
    }

    public final void setLocked(boolean flag) {
        locked = flag;

        // Locking switches to NORMAL speed and clears the toggle, so locking drops any checked
        // state.
        ToggleSpeed speed = locked ? ToggleSpeed.NORMAL : ToggleSpeed.SLOW_TOGGLE;
        setButtonType(speed);

        if (locked) {
            this.setToggled(false);
        }

        // Exactly one icon stays visible: the lock when locked, the checkbox otherwise.
        setHidden(lockIcon, !locked);
        setHidden(checkBox, locked);

        // Layout is requested so the changed visibility is measured again.
        requestLayout();
    }
}
