package passcode;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;

import com.brirolia.mindly.base.ButtonDelegate;
import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.base.TextButtonView;
import com.brirolia.mindly.base.ToggleDrawableView;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.IconAsset;
import com.brirolia.mindly.util.CustomFont;

import app.util.ColorPalette;

import java.util.ArrayList;

/**
 * Four-digit passcode entry: a page of entry dots for each step, above round digit keys. Mode 1
 * (unlock) and mode 4 (remove) ask for the stored passcode, then call onPasscodeEntered; mode 3
 * (set) asks for a new passcode and its confirmation, then calls onPasscodeCreated; mode 2 (change)
 * asks for the stored passcode, a new one and its confirmation, then calls onPasscodeChanged.
 */
public final class PasscodeKeypad extends CompositeView implements ButtonDelegate {
	
	private static final int STEP_STORED = 0;
	private static final int STEP_NEW = 1;
	private static final int STEP_CONFIRM = 2;
	
	public final int mode;
	/**
	 * The stored passcode as AppGlobals.md5Hex gives it; an entry matches when its hash is equal.
	 */
	public final String storedHash;
	public final PasscodeListener listener;
	/**
	 * The steps of the mode, one StatusRow page each.
	 */
	public final int[] steps;
	public int step;
	public final StringBuilder entry = new StringBuilder();
	/**
	 * The new passcode, kept until its confirmation.
	 */
	public String newPasscode;
	
	public final ToggleDrawableView logo;
	public final ButtonRow pages;
	/**
	 * The digit keys, 0 to 9.
	 */
	public final ArrayList<TextButtonView> keys = new ArrayList<TextButtonView>();
	public final TextButtonView deleteKey;
	
	public PasscodeKeypad(int mode, String storedHash, PasscodeListener listener) {
		
		super(AppGlobals.appContext);
		this.mode = mode;
		this.storedHash = storedHash;
		this.listener = listener;
		
		if (mode == 2) {
			steps = new int[] {STEP_STORED, STEP_NEW, STEP_CONFIRM};
		} else if (mode == 3) {
			steps = new int[] {STEP_NEW, STEP_CONFIRM};
		} else {
			steps = new int[] {STEP_STORED};
		}
		
		logo = new ToggleDrawableView(IconAsset.MINDLY_LOGO_FOR_PASSCODE.getDrawable(), IconAsset.MINDLY_LOGO_FOR_PASSCODE.getDrawable());
		this.addView(logo);
		
		pages = new ButtonRow(getContext(), 0);
		for (int i = 0 ; i != steps.length ; ++i) {
			
			StatusRow page = new StatusRow(getContext());
			if (steps[i] == STEP_STORED) {
				page.setTitle(AppGlobals.getLocalString("PasscodeView:EnterPasscode", "Enter your passcode"));
			} else if (steps[i] == STEP_NEW) {
				page.setTitle(AppGlobals.getLocalString("PasscodeView:EnterNewPasscode", "Enter a new passcode"));
			} else {
				page.setTitle(AppGlobals.getLocalString("PasscodeView:ConfirmPasscode", "Enter the new passcode again"));
			}
			pages.addView(page);
		}
		this.addView(pages);
		
		// Gray digits on an open circle; white on a full one while pressed.
		for (int i = 0 ; i != 10 ; ++i) {
			
			TextButtonView key = new TextButtonView(String.valueOf(i), CustomFont.AVENIR_BOOK.typeface, AppGlobals.spToPx(28),
					ColorPalette.GRAY_46.argb, ColorPalette.WHITE.argb, IconAsset.PASSCODE_CIRCLE.getDrawable(), IconAsset.PASSCODE_CIRCLE_FULL.getDrawable());
			key.setDelegate(this);
			keys.add(key);
			this.addView(key);
		}
		deleteKey = new TextButtonView(AppGlobals.getLocalString("PasscodeView:Delete", "Delete"), CustomFont.AVENIR_BOOK.typeface, AppGlobals.spToPx(16),
				ColorPalette.GRAY_46.argb, ColorPalette.GRAY_15.argb, new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(Color.TRANSPARENT));
		deleteKey.setDelegate(this);
		this.addView(deleteKey);
	}
	
	@Override
	public final void onButtonPressed(TextButtonView b) {
		
		if (b == deleteKey) {
			if (entry.length() > 0) {
				entry.deleteCharAt(entry.length() - 1);
			}
		} else if (entry.length() < 4) {
			entry.append(b.getText());
			page().setSubtitle("");
		}
		showEntry();
		if (entry.length() == 4) {
			complete();
		}
	}
	
	/**
	 * Called with four digits: checks or keeps them, then moves on to the next step or reports the
	 * outcome to the listener.
	 */
	private void complete() {
		
		String passcode = entry.toString();
		entry.setLength(0);
		switch (steps[step]) {
		
			case STEP_STORED:
				if (!AppGlobals.md5Hex(passcode).equals(storedHash)) {
					showEntry();
					page().setSubtitle(AppGlobals.getLocalString("PasscodeView:WrongPasscode", "Wrong passcode"));
				} else if (step == steps.length - 1) {
					showEntry();
					listener.onPasscodeEntered();
				} else {
					showStep(step + 1);
				}
				break;
				
			case STEP_NEW:
				newPasscode = passcode;
				showStep(step + 1);
				break;
				
			default:
				// A confirmation that differs sends the user back to enter a new passcode.
				if (!passcode.equals(newPasscode)) {
					showStep(step - 1);
					page().setSubtitle(AppGlobals.getLocalString("PasscodeView:PasscodesDidNotMatch", "Passcodes did not match. Try again."));
				} else if (mode == 2) {
					showEntry();
					listener.onPasscodeChanged(passcode);
				} else {
					showEntry();
					listener.onPasscodeCreated(passcode);
				}
		}
	}
	
	private StatusRow page() {
		return (StatusRow)pages.getChildAt(step);
	}
	
	private void showStep(int s) {
		
		step = s;
		page().setSubtitle("");
		showEntry();
		requestLayout();
	}
	
	/**
	 * Lights as many dots of the current page as digits were entered.
	 */
	private void showEntry() {
		
		for (int i = 0 ; i != 4 ; ++i) {
			((ToggleDrawableView)page().dots.get(i)).setHighlighted(i < entry.length());
		}
	}
	
	/**
	 * Takes every touch on it, so nothing below the keypad gets one.
	 */
	@Override
	public final boolean handleTouchEvent(MotionEvent event) {
		return true;
	}
	
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// When no size is imposed, 1000 px is used for that dimension.
		int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 1000 : MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? 1000 : MeasureSpec.getSize(heightMeasureSpec);
		
		int SPACING = AppGlobals.dpToPx(12);
		int KEY_GAP = AppGlobals.dpToPx(16);
		
		measureChild(logo, -w, -h);
		// One page as wide as the keypad; the row is moved left to show the current step's page.
		// The row sizes itself from itemSize; its spec changes with it, so a new width measures it
		// again.
		pages.itemSize = w;
		measureChild(pages, w * pages.getChildCount(), 0);
		int key = 0;
		for (int i = 0 ; i != 10 ; ++i) {
			measureChild(keys.get(i), -w, -h);
			key = keys.get(i).getMeasuredWidth();
		}
		measureChild(deleteKey, -key, -key);
		
		// Logo, dots and keys are centred vertically as one block.
		int gridHeight = 4 * key + 3 * KEY_GAP;
		int top = Math.max(0, (h - logo.getMeasuredHeight() - pages.getMeasuredHeight() - gridHeight - 2 * SPACING) / 2);
		setMiddleTopPosition(logo, w / 2, top);
		setChildPosition(pages, -step * w, getChildBottom(logo) + SPACING);
		int gridTop = getChildBottom(pages) + SPACING;
		
		// 1 to 9 in three rows, then 0 in the middle of the last row and Delete at its right.
		for (int i = 1 ; i != 10 ; ++i) {
			setKeyCenter(keys.get(i), (i - 1) % 3, (i - 1) / 3, w, gridTop, key, KEY_GAP);
		}
		setKeyCenter(keys.get(0), 1, 3, w, gridTop, key, KEY_GAP);
		setKeyCenter(deleteKey, 2, 3, w, gridTop, key, KEY_GAP);
		
		setMeasuredDimension(w, h);
	}
	
	private void setKeyCenter(TextButtonView child, int column, int row, int w, int gridTop, int key, int gap) {
		setChildCenter(child, w / 2 + (column - 1) * (key + gap), gridTop + row * (key + gap) + key / 2);
	}
}
