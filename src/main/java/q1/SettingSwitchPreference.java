package q1;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

/**
 * The on/off rows of the settings screen. SettingsFragment builds them in code and sets their
 * key, title, summaries and switch texts itself.
 */
public class SettingSwitchPreference extends SwitchPreference {

	public SettingSwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
