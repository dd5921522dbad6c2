/*
 * Catalogue of SVG icons bundled as app assets, each rasterised once on demand and cached on its
 * constant. Listed sizes are halved before AppGlobals.dpToPx, so an entry of 72 renders at
 * dpToPx(36). Entries built with a Sizable take one value from getSize() for both width and
 * height. getDrawable parses the SVG from the assets, draws it into a transparent ARGB bitmap
 * stamped with the display density, and keeps the BitmapDrawable for later calls. getBitmap2
 * returns the bitmap behind that same cached drawable.
 */
package com.brirolia.mindly.highlights;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.caverock.androidsvg.SVG;

import app.crashlytics.ByteStringFactory;
import app.crashlytics.SettingsViewHelper;
import app.shape.SettingsParser;
import app.util.Logger;
import app.util.Sizable;

public enum IconAsset {
    HAMBURGER_ICON("svg/hamburger_icon.svg", 32, 32),
    CLOSE_ICON("svg/close_icon.svg", 48, 48),
    CLOSE_ICON_ACTIVE("svg/close_icon_active.svg", 48, 48),
    /**
     * CLOSE_ICON_WHITE loads the same file as CLOSE_ICON. Because they are separate constants,
     * each keeps and renders its own cached drawable.
     */
    CLOSE_ICON_WHITE("svg/close_icon.svg", 48, 48),
    ACCEPT_ICON("svg/accept_icon.svg", 68, 68),
    ACCEPT_ICON_ACTIVE("svg/accept_icon_active.svg", 68, 68),
    ACCEPT_ICON_WHITE("svg/accept_icon_white.svg", 68, 68),
    SMALL_ADD_CONTENT_ICON("svg/add_content_icon.svg", 48, 48),
    SMALL_ADD_CONTENT_ICON_ACTIVE("svg/add_content_icon_active.svg", 48, 48),
    LOCK_ICON("svg/lock_icon.svg", 28, 36),
    LOCK_ICON_ACTIVE("svg/lock_icon_active.svg", 28, 36),
    TICKBOX_ICON("svg/tickbox_icon.svg", 36, 36),
    TICKBOX_ICON_ACTIVE("svg/tickbox_icon_active.svg", 36, 36),
    CROSS_ICON("svg/cross_icon.svg", 26, 26),
    CROSS_ICON_ACTIVE("svg/cross_icon_active.svg", 26, 26),
    FW_ARROW_ICON("svg/fw_arrow_icon.svg", 22, 55),
    FW_ARROW_ICON_ACTIVE("svg/fw_arrow_icon_active.svg", 22, 55),
    BW_ARROW_ICON("svg/bw_arrow_icon.svg", 22, 55),
    BW_ARROW_ICON_ACTIVE("svg/bw_arrow_icon_active.svg", 22, 55),
    BACK_ICON("svg/back_icon.svg", 44, 44),
    BACK_ICON_ACTIVE("svg/back_icon_active.svg", 44, 44),
    WEB_LINK_MASK("svg/hyperlink_mask.svg", 80, 80),
    HOME_ICON("svg/home_icon.svg", 72, 72),
    HOME_ICON_ACTIVE("svg/home_icon_active.svg", 72, 72),
    /**
     * Shares its file with SMALL_ADD_CONTENT_ICON but renders from 72 instead of 48, so each size
     * is rasterised and cached separately.
     */
    ADD_CONTENT_ICON("svg/add_content_icon.svg", 72, 72),
    ADD_CONTENT_ICON_ACTIVE("svg/add_content_icon_active.svg", 72, 72),
    ADD_SECTION_ICON("svg/add_section_icon.svg", 72, 72),
    ADD_SECTION_ICON_ACTIVE("svg/add_section_icon_active.svg", 72, 72),
    OPEN_MENU_ICON("svg/open_menu_icon.svg", 72, 72),
    OPEN_MENU_ICON_ACTIVE("svg/open_menu_icon_active.svg", 72, 72),
    OPEN_SETTINGS_ICON("svg/open_settings_icon.svg", 72, 72),
    OPEN_SETTINGS_ICON_ACTIVE("svg/open_settings_icon_active.svg", 72, 72),
    SETTINGS_CLOUD_OK_ICON("svg/settings_cloud_ok_icon.svg", 95, 95),
    SETTINGS_CLOUD_OK_ICON_ACTIVE("svg/settings_cloud_ok_icon_active.svg", 95, 95),
    SETTINGS_CLOUD_PROBLEM_ICON("svg/settings_cloud_problem_icon.svg", 95, 95),
    SETTINGS_CLOUD_PROBLEM_ICON_ACTIVE("svg/settings_cloud_problem_icon_active.svg", 95, 95),
    SETTINGS_CLOUD_SYNC_ICON("svg/settings_cloud_sync_icon.svg", 95, 95),
    SETTINGS_CLOUD_SYNC_ICON_ACTIVE("svg/settings_cloud_sync_icon_active.svg", 95, 95),
    SETTINGS_LOCAL_ICON("svg/settings_local_icon.svg", 95, 95),
    SETTINGS_LOCAL_ICON_ACTIVE("svg/settings_local_icon_active.svg", 95, 95),
    IMPORT_ICON("svg/import_icon.svg", 72, 72),
    IMPORT_ICON_ACTIVE("svg/import_icon_active.svg", 72, 72),
    OPEN_HELP_ICON("svg/open_help_icon.svg", 72, 72),
    OPEN_HELP_ICON_ACTIVE("svg/open_help_icon_active.svg", 72, 72),
    OPEN_SEARCH_ICON("svg/open_search_icon.svg", 72, 72),
    OPEN_SEARCH_ICON_ACTIVE("svg/open_search_icon_active.svg", 72, 72),
    OPEN_MINDMAP_ICON("svg/open_mindmap_icon.svg", 72, 72),
    OPEN_MINDMAP_ICON_ACTIVE("svg/open_mindmap_icon_active.svg", 72, 72),
    MINDLY_LOGO_FOR_PASSCODE("svg/mindly_logo.svg", 66, 54),
    PASSCODE_CIRCLE("svg/passcode_circle.svg", 130, 130),
    PASSCODE_CIRCLE_FULL("svg/passcode_circle_full.svg", 130, 130),
    SHARE_ICON("svg/share_icon.svg", 72, 72),
    SHARE_ICON_ACTIVE("svg/share_icon_active.svg", 72, 72),
    PRINT_ICON("svg/print_icon.svg", 72, 72),
    PRINT_ICON_ACTIVE("svg/print_icon_active.svg", 72, 72),
    UPGRADE_ARROW("svg/upgrade_arrow.svg", 36, 36),
    TEST_ICON("svg/test/shadow.svg", 288, 288),
    /**
     * These entries take their size from a Sizable. Width and height both become its getSize()
     * value when the constant is constructed.
     */
    PLANET_MASK_NORMAL("svg/stroke_gradient.svg", new SettingsViewHelper(8)),
    PLANET_MASK_HOME_PHONE_VERT("svg/stroke_gradient.svg", new ByteStringFactory(8)),
    PLANET_MASK_HOME_PHONE_LAND("svg/stroke_gradient.svg", new SettingsParser(8)),
    PLANET_MASK_CENTRAL("svg/stroke_gradient.svg", new SettingsViewHelper(9)),
    PLANET_MASK_HOME_TABLET("svg/stroke_gradient.svg", new ByteStringFactory(9)),
    PLUS_BUTTON_CROSS("svg/plus_button_cross.svg", new SettingsParser(9)),
    PLUS_ICON("svg/plus_icon.svg", 24, 24),
    SMALL_DOCK("svg/small_dock.svg", 24, 24),
    SMALL_DOCK_ACTIVE("svg/small_dock_active.svg", 24, 24),
    SUB_PLANET_INDICATOR("svg/sub_planet_indicator.svg", 24, 6),
    PLANET_NOTE_INDICATOR("svg/planet_note_indicator.svg", 18, 18),
    COPY_PASTE_AREA("svg/copy_paste_area.svg", 84, 84),
    DELETE_AREA("svg/delete_area.svg", 84, 84),
    CHECKBOX_ICON("svg/checkbox_icon.svg", 32, 32),
    CHECKBOX_ICON_ACTIVE("svg/checkbox_icon_active.svg", 32, 32),
    MINDLY_ICON("svg/mindly_icon.svg", 144, 144),
    PDF_ICON("svg/pdf_icon.svg", 144, 144),
    OPML_ICON("svg/opml_icon.svg", 144, 144),
    TEXT_ICON("svg/text_icon.svg", 144, 144),
    IMAGE_ICON("svg/image_icon.svg", 144, 144);

    /**
     * Set only by the Sizable constructor. It stays null for entries given an explicit width and
     * height.
     */
    public Sizable sizeSpec;
    /**
     * Filled lazily by getDrawable, which never clears it, so a constant renders its SVG at most
     * once while the cache holds. Enum constants are single instances, so this cache is shared by
     * every user of the icon.
     */
    public BitmapDrawable cachedDrawable;
    public int width;
    public int height;
    public final String assetPath;

    IconAsset(String filename, int width, int height) {
        this.assetPath = filename;
        this.width = width;
        this.height = height;
    }

    IconAsset(String assetPath, Sizable sizeSpecs) {
        this.assetPath = assetPath;
        this.sizeSpec = sizeSpecs;
        // Square by construction: the one size value is used for both dimensions.
        this.width = this.height = sizeSpecs.getSize();
    }

    public final Bitmap getBitmap2() {
        // Renders and caches the drawable on first use, just as a direct getDrawable call would.
        return this.getDrawable().getBitmap();
    }

    public final BitmapDrawable getDrawable() {
        String assetPath = this.assetPath;
        if (this.cachedDrawable == null) {
            try {
                // Halving uses integer division, so 72 becomes 36 and an odd 55 becomes 27 before
                // conversion.
                int width = AppGlobals.dpToPx(this.width / 2);
                int height = AppGlobals.dpToPx(this.height / 2);
                // AppGlobals.appContext and AppGlobals.displayMetrics must be set before the first call.
                SVG svg = SVG.getFromAsset(AppGlobals.appContext.getAssets(), assetPath);
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setDensity(AppGlobals.displayMetrics.densityDpi);
                Canvas canvas = new Canvas(bitmap);
                // Drawing ARGB 0,0,0,0 keeps every pixel fully transparent, so areas the SVG
                // doesn't cover stay see-through.
                canvas.drawARGB(0, 0, 0, 0);
                svg.renderToCanvas(canvas);
                this.cachedDrawable = new BitmapDrawable(AppGlobals.appContext.getResources(), bitmap);
            }
            catch (Exception exception) {
                Logger.logException("CustomIcon", "Could not parse or load SVG for asset " + assetPath, exception);
                // Any parse or load failure is logged and rethrown unchecked. cachedDrawable stays
                // null, so a later call tries to load the asset again.
                throw new RuntimeException(exception);
            }
        }
        return this.cachedDrawable;
    }
}
