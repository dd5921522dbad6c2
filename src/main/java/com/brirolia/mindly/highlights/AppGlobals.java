/*
 * Holds the app's process-wide state in static fields and offers helpers for screen
 * classification, layout scaling, localized strings, the passcode hash and per-fragment state
 * bundles. Call initialize first with a non-null context: it sets appContext, the display metrics,
 * fonts, the layout mode and scales, and localStrings, and nearly every other method reads those
 * fields. recalculateScreenMetrics turns the screen's size in inches and its natural orientation
 * into layoutMode, which then selects the reference width behind layoutScale. The pixel helpers,
 * the toolbar height and the button margin all scale through layoutScale, so they give usable
 * results only after the metrics are computed.
 */
package com.brirolia.mindly.highlights;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.brirolia.mindly.R;
import com.brirolia.mindly.util.CustomFont;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.lifecycle.DelegateHolder;
import app.color.DispatchHolder;
import app.util.Logger;
import app.view.AppState;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.StringHelpers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public abstract class AppGlobals
{
    private static final String TAG = "Globals";
    public static Context appContext = null;
    public static DisplayMetrics displayMetrics = null;
    /**
     * Parent bundle of per-fragment state bundles, keyed by fragment tag; it stays null until the
     * first initialize, and that null check also decides whether fonts are loaded.
     */
    public static Bundle stateBundle = null;
    public static Rect screenRect = null;
    public static long lastActivityTime;
    /**
     * Counter for nextTaskId that is never reset, so ids made in the same millisecond still
     * differ.
     */
    public static int taskCounter = 0;
    /**
     * Reused by isLandscape to receive the display size, so each call overwrites its contents.
     */
    public static final Point scratchPoint = new Point();
    public static boolean isReady = false;
    /**
     * Pixels per layout unit, measured against a reference width that depends on layoutMode;
     * baseLayoutScale always uses the phone reference of 375.
     */
    public static double layoutScale;
    public static double baseLayoutScale;
    public static boolean hasHardwareKeyboard = false;

    /**
     * Set by recalculateScreenMetrics to 1 (phone), 2 (phablet) or 3 (tablet layout).
     */
    public static int layoutMode;
    public static boolean isSurelyHugeTablet = false;
    public static boolean isPhablet = false;

    // The home list's layout state, saved while the home screen is paused (a RestorationNode)
    public static AppState savedState;
    public static DelegateHolder analyticsHolder;

    /**
     * Zero or less means not yet read from preferences; getFontSizeFactor loads and caches it.
     */
    public static int fontSizeFactor;

    public static DispatchHolder localStrings;

    /**
     * Builds "versionName (versionCode)" for this package, for example "2.1 (45)"; a missing
     * package becomes an unchecked exception.
     */
    public static String getAppVersion() {

        try {
            PackageInfo pi = appContext.getPackageManager().getPackageInfo("com.brirolia.mindly", 0);
            return pi.versionName + " ("+pi.versionCode+")";
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns false only when the installation check fails and items is 3 or more, so up to 2
     * items are always allowed.
     */
    public static boolean isAllowedForLevel (int items)
    {
        return !isInstallationValid() && items >= 3 ? false : true;
    }

    public static boolean isInstallationValid()
    {
        // With neither key saved, the defaults "" and "feature" differ, so the id comparison
        // fails.
        String installationId = PreferenceManager.getDefaultSharedPreferences(appContext).getString("installation_id", "");
        String localId = PreferenceManager.getDefaultSharedPreferences (appContext).getString ("local_feature_id", "feature");
        String limitsVersion = PreferenceManager.getDefaultSharedPreferences(appContext).getString("limits_version", "");
        return installationId.equals(localId) || limitsVersion == "config";

    }

    /**
     * Needs both a passing installation check and the section_addition_allowed flag, which
     * defaults to false.
     */
    public static boolean isSectionAdditionAllowed()
    {
        return isInstallationValid() &&
                PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("section_addition_allowed", false);
    }

    public static boolean isDefaultOrientation()
    {
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        Configuration config = appContext.getResources().getConfiguration();
        // Example: rotation 90 with a portrait configuration means the turned device is portrait,
        // so its unrotated form is landscape.
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // true when the device's natural orientation is landscape
        return (rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && config.orientation ==
                Configuration.ORIENTATION_LANDSCAPE
                || (rotation == Surface.ROTATION_90
                || rotation == Surface.ROTATION_270) && config.orientation ==
                Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isPhoneLandscape()
    {
        // Tablet layouts never count as phone landscape, whatever the actual display shape.
        return isTabletLayout() ? false : isLandscape();
    }

    public static boolean isPhabletLayout()
    {
        return layoutMode == 2;
    }

    public static boolean isTabletLayout()
    {
        return layoutMode == 3;
    }

    public static boolean isLandscape()
    {
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Landscape means strictly wider than tall; a square display counts as portrait.
        display.getSize(scratchPoint);
        return scratchPoint.x > scratchPoint.y;
    }

    public static void markActivity()
    {
        AppGlobals.lastActivityTime = System.currentTimeMillis();
    }

    /**
     * Does nothing with a null context or the context already stored, so calling it again from
     * each screen is cheap.
     */
    public static void initialize (Context context)
    {
        if (context == null)
        {
            Log.e(TAG, "Initialize received a null context");
        }
        else if (appContext != context)
        {
            Logger.logInfo("LG", "== Initializing Mindly log ==");
            Logger.logInfo(TAG, ">>initialize called, previous state = " + stateBundle);
            // The analytics holder is created once per process and kept across later
            // initializations with new contexts.
            if (analyticsHolder == null)
            {
                DelegateHolder holder = new DelegateHolder(0, 0, 0);
                holder.delegate = FirebaseAnalytics.getInstance(context);
                analyticsHolder = holder;
            }
            // appContext must be set before the metrics and strings below, because both read
            // preferences and resources through it.
            appContext = context;
            displayMetrics = appContext.getResources().getDisplayMetrics();
            screenRect = new Rect();
            screenRect.top = 0;
            screenRect.left = 0;
            screenRect.bottom = displayMetrics.heightPixels;
            screenRect.right = displayMetrics.widthPixels;
            // Any keyboard type except KEYBOARD_NOKEYS (1) counts as a hardware keyboard.
            hasHardwareKeyboard = appContext.getResources().getConfiguration().keyboard != 1;
            // Fonts load only on the first initialization in the process; a font that fails to
            // load stops startup with an exception instead of leaving a null typeface.
            if (stateBundle==null)
            {
                stateBundle = new Bundle();
                AssetManager assetManager = context.getAssets();
                CustomFont customFonts[] = CustomFont.values();
                for (CustomFont customFont : customFonts) {
                    if (customFont.typeface == null) {
                        try {
                            customFont.typeface = Typeface.createFromAsset(assetManager, "fonts/" + customFont.fileName + ".ttf");
                        } catch (Exception e) {
                            Logger.logException("CustomFont", "--loadAllFonts: Exception", e);
                            customFont.typeface = null;
                        }
                    }
                    if (customFont.typeface == null)
                    {
                        throw new RuntimeException("Could not load font typeface");
                    }
                }
            }
            recalculateScreenMetrics();
            localStrings = new DispatchHolder (appContext, Locale.getDefault(),
                    PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("prefer_always_english", false));
        }
    }

    /**
     * Converts each pixel dimension to inches through densityDpi and takes the diagonal; for
     * example, 1080x1920 at 480 dpi gives 2.25 and 4.0 inches, about 4.59 inches diagonal.
     */
    public static double calculateScreenSizeInches(DisplayMetrics displayMetrics)
    {
        double x = (double)displayMetrics.widthPixels / (double)displayMetrics.densityDpi;
        double y = (double) displayMetrics.heightPixels / (double)displayMetrics.densityDpi;
        double screenInches = Math.sqrt (Math.pow(x,2) + Math.pow(y,2));
        Logger.logInfo(TAG, "--calculateScreenSizeInches: result screenInch=" + screenInches + " xInch = " + x + " yInch=" + y);
        return screenInches;
    }

    /**
     * Reuses the displayMetrics captured in initialize, so each result reflects the size measured
     * then.
     */
    public static void recalculateScreenMetrics()
    {
        {
            DisplayMetrics screenMetrics = displayMetrics;	// No need to remeasure
            // A diagonal of 9.5 inches or more counts as a huge tablet only when the natural
            // orientation is landscape.
            if (isDefaultOrientation())
            {
                double screenInches = calculateScreenSizeInches(screenMetrics);
                isSurelyHugeTablet = screenInches >= 9.5;
            }
            else
            {
                isSurelyHugeTablet = false;
            }
            Logger.logInfo(TAG, "--calculateIsSurelyHugeTablet: result=" + isSurelyHugeTablet);
        }
        {
            DisplayMetrics metrics = displayMetrics;	// No need to remeasure
            double v = calculateScreenSizeInches (metrics);
            // isPhablet is set for a portrait-natural device under 5 inches, while the local
            // isProbablePhablet below covers 6 to 9.5 inches.
            if (!isDefaultOrientation() && v < 5.0)
            {
                isPhablet = true;
            }
            else
            {
                isPhablet = false;
            }
            Logger.logInfo(TAG, "--calculateIsPhablet: result=" + isPhablet);
        }

        boolean isProbablePhablet;
        DisplayMetrics metrics = displayMetrics; // No need to remeasure
        double v = calculateScreenSizeInches (metrics);
        if (!isDefaultOrientation() && v > 6.0 && v < 9.5)
        {
            isProbablePhablet = true;
        }
        else
        {
            isProbablePhablet = false;
        }
        Logger.logInfo(TAG, "--calculateIsProbablyPhablet: result=" + isProbablePhablet);

        // The tablet choice is saved only when no value exists yet, so a stored preference takes
        // precedence on every later run.
        if (!PreferenceManager.getDefaultSharedPreferences(appContext).contains("use_tablet_layout"))
        {
            // This is the first time we run. Let's toggle on tablet layout if it's already clear
            // that this is NOT a phone.
            boolean useTabletLayout = isSurelyHugeTablet || isProbablePhablet;
            PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean("use_tablet_layout", useTabletLayout).apply();
        }
        if (PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("use_tablet_layout", false))
        {
            layoutMode = 3;
        }
        else
        {
            layoutMode = isProbablePhablet ? 2 : 1;
        }

        double minPixels = Math.min (displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Example: a phone layout on a 1080-pixel-wide screen gives 1080 / 375 = 2.88, while a
        // tablet layout on 1536 pixels gives 1536 / 768 = 2.0.
        double defaultPixels = isTabletLayout() ? 768.0 : (isPhabletLayout() ? 500.0 : 375.0);
        double scale = minPixels / defaultPixels;
        layoutScale = scale;
        baseLayoutScale = Math.min (displayMetrics.widthPixels, displayMetrics.heightPixels) / 375.0;
    }

    /**
     * Looks the token up in the primary string map; "[-]" markers are dropped and "[n]" becomes a
     * newline, so "Mind[-]map" gives "Mindmap". A missing token or map returns default_ and logs a
     * warning.
     */
    public static String getLocalString(String property, String default_) {
        String result = null;
        if (localStrings.primary != null) {
            String tmp = (String) ((java.util.Map) localStrings.primary).get(property);
            if (tmp != null) {
                result = tmp.replace("[-]", "").replace("[n]", "\n");
            }
        }

        if (result != null) {
            return result;
        } else {
            Logger.logWarning(TAG, "--localShortString: No string for token = " + property);
            return default_;
        }
    }

    public static String getLocalStringUpper(String property, String default_)
    {
        // default_ must be non-null when the token can be missing, since the result is upper-cased
        // directly.
        return getLocalString(property, default_).toUpperCase(Locale.getDefault());
    }

    /**
     * Same lookup as getLocalString, but "[-]" becomes a hyphen and line break, so "Mind[-]map"
     * gives "MIND-\nMAP" after upper-casing.
     */
    public static String getLocalStringUpperWrapped(String property, String default_) {
        String result = null;
        if (localStrings.primary != null) {
            String tmp = (String) ((java.util.Map) localStrings.primary).get(property);
            if (tmp != null) {
                result = tmp.replace("[-]", "-\n").replace("[n]", "\n");
            }
        }

        if (result != null) {
            return result.toUpperCase(Locale.getDefault());
        } else {
            Logger.logWarning(TAG, "--localShortString: No string for token = ".concat(property));
            return default_.toUpperCase(Locale.getDefault());
        }
    }

    public static int toPixels(double units)
    {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values; 10 units
        // at scale 2.88 give 28.8 + 0.5, which is 29.
        return (int) (units * layoutScale + 0.5);
    }

    public static int dpToPx(float dp) {
        return (int) (dp * layoutScale + 0.5);
    }

    /**
     * Scales by the phone reference only, so the result ignores the layout mode.
     */
    public static int dpToPxBase(float dp) {
        return (int) (dp * baseLayoutScale + 0.5);
    }

    /**
     * Distance of a corner button's centre from the screen edges: half a button (23 points) and
     * 10 points of space.
     */
    public static int buttonMargin() {
        return dpToPx(33.0f);
    }

    /**
     * The toolbar is 42 layout units on tablet layouts and 30 otherwise, then converted to pixels.
     */
    public static int getToolbarHeight () { return dpToPx (isTabletLayout() ? 42 : 30); }

    public static String nextTaskId()
    {
        taskCounter++;
        // Ids have the form "task:<millis>_<counter>".
        return "task:" + System.currentTimeMillis() + "_" + taskCounter;
    }

    /**
     * Sets the passcode saved in preferences based on the supplied value. If a non-empty password is provided, we
     * persist an MD5 hash thereof in preferences. If an empty password is provided, we remove saved password hash
     * from the preferences entirely.
     */
    public static void savePasscode (String password)
    {
        Object dataModel = null;
        // A null or empty password removes the hash, and nothing is written when no hash is
        // stored; commit writes synchronously.
        if (password!=null && password.length()>0)
        {
            String hash = md5Hex(password);
            dataModel = PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString("passcode", hash);
        }
        else if (PreferenceManager.getDefaultSharedPreferences(appContext).contains("passcode"))
        {
            dataModel = PreferenceManager.getDefaultSharedPreferences(appContext).edit().remove("passcode");
        }
        if (dataModel!=null)
        {
            ((SharedPreferences.Editor)dataModel).commit();
        }
    }

    /**
     * Returns the last saved passcode hash as stored in preferences, or null if none is saved.
     */
    public static String getPasscode()
    {
        String password = PreferenceManager.getDefaultSharedPreferences(appContext).getString("passcode", "");
        // An empty stored value is treated the same as no passcode at all.
        if (password.length()<=0)
        {
            password = null;
        }
        return password;
    }

    /**
     * Prefixes the input with a fixed salt and converts it into an MD5 hash in hex string format.
     */
    public static String md5Hex(String input)
    {
        input = StringHelpers.concat("changeFontSizeFactor", input);
        try
        {
            MessageDigest messageDigest = MessageDigest.getInstance ("MD5");
            // getBytes uses the platform default charset, so the hash depends on that charset for
            // non-ASCII input.
            messageDigest.update(input.getBytes());
            byte[] digest  = messageDigest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i=0;i<digest.length;i++)
            {
                String hex = Integer.toHexString(0xFF & digest[i]);
                // Pads single-digit bytes, so 0x0A becomes "0a" rather than "a", and the 16-byte
                // digest always gives 32 hex characters.
                while (hex.length() < 2)
                {
                    hex = "0"+hex;
                }
                hexString.append(hex);
            }
            return hexString.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException(e);
        }
    }

    public static void showToast(String message)
    {
        Toast.makeText(appContext.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static int getFontSizeFactor()
    {
        // The value is read and clamped to 3..7 only once; a stored 9 becomes 7, a missing key
        // gives 5, and later preference changes aren't read while the cache holds 1 or more.
        if (fontSizeFactor < 1)
        {
            fontSizeFactor = PreferenceManager.getDefaultSharedPreferences(appContext).getInt("fontSizeFactor", 5);
            fontSizeFactor = Math.min (7, Math.max (3, fontSizeFactor));
        }
        return fontSizeFactor;
    }

    public static int spToPx(float sp)
    {
        // Multiplies sp by 163 / 72 / 2 (about 1.13) before dp scaling, so 12 sp gives about 13.58
        // units.
        return dpToPx(sp * 163.0F / 72.0F / 2.0F);
    }

    public static BitmapDrawable createPatternBackground()
    {
        Resources resources = appContext.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.bg_pattern);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
        // Repeats the bitmap on both axes so it fills any view size.
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return bitmapDrawable;
    }

    /**
     * Keeps an existing child bundle, so state saved under the tag survives; stateBundle must
     * already exist from initialize.
     */
    public static Bundle getOrCreateBundle(String fragmentTag)
    {
        Bundle bundle = stateBundle.getBundle(fragmentTag);
        if (bundle==null)
        {
            bundle = new Bundle();
            stateBundle.putBundle(fragmentTag, bundle);
        }
        return bundle;
    }

    /**
     * Unlike getOrCreateBundle, it always replaces the tag's bundle, discarding any state saved
     * before.
     */
    public static Bundle putEmptyStateBundle(String fragmentTag)
    {
        Logger.logInfo(TAG, ">>putEmptyStateBundle: Fragment identifier [" + fragmentTag + "]");
        Bundle bundle = new Bundle();
        stateBundle.putBundle(fragmentTag, bundle);
        return bundle;
    }
}
