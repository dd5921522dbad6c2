/*
 * Draws a centered preview of the idea's color, text and icon. When a theme is set, it also draws
 * six smaller previews of that theme's first six colors on a ring around the main one. The setters
 * only store values and request a redraw; onDraw copies those values into the two reused
 * PlanetDrawable instances each time it draws. The view takes whatever size it is given, and
 * getMinHeight reports how much height the ring needs.
 */
package app.icons;

import android.graphics.Canvas;

import app.color.ColorTheme;
import app.color.IconImage;
import app.color.ThemeColor;
import com.brirolia.mindly.base.CompositeView;
import com.brirolia.mindly.base.ItemSize;
import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.PlanetDrawable;

public final class ThemePreviewRing extends CompositeView {
    public final PlanetDrawable editPreview;
    public ThemeColor color;
    public ColorTheme theme;
    public String text;
    public final PlanetDrawable miniPreview;
    public IconImage iconImage;

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Without a color nothing is drawn, not even the text or the icon.
        if (this.color == null) {
            return;
        }
        final int centerX = this.getWidth() / 2;
        final int centerY = this.getHeight() / 2;
        final int save = canvas.save();
        final PlanetDrawable editPreview = this.editPreview;
        editPreview.textStyle = this.color;
        editPreview.text = this.text;
        editPreview.colorScheme = this.iconImage;
        // Translating by the center minus half the drawable's intrinsic size centers it;
        // restoreToCount then undoes the translation before the ring is drawn.
        final int halfSize = editPreview.intrinsicSize / 2;
        canvas.translate(centerX - halfSize, centerY - halfSize);
        this.editPreview.draw(canvas);
        canvas.restoreToCount(save);
        if (this.theme == null) {
            return;
        }
        final int diameter = this.editPreview.diameter;
        final PlanetDrawable miniPreview = this.miniPreview;
        // The ring radius is the main diameter plus three mini diameters, measured to the center
        // of each mini preview.
        final int ringRadius = diameter + miniPreview.diameter * 3;
        final int miniHalfSize = this.miniPreview.intrinsicSize / 2;
        // Six theme colors placed evenly on a ring around the main preview, starting 30 degrees past the top.
        for (int i = 0; i < 6; ++i) {
            // theme.colors must hold at least six entries. The single miniPreview is recolored and
            // drawn again for each position.
            this.miniPreview.textStyle = (ThemeColor) this.theme.colors.get(i);
            final int save2 = canvas.save();
            // For i = 0 the angle is -60 degrees. Since y points down, the first preview sits at
            // about (0.5 r, -0.87 r) from the center, and each following one is 60 degrees further
            // clockwise.
            final double angle = Math.PI * 2.0 * i / 6.0 - 1.5707963267948966 + 0.5235987755982988;
            final long round = Math.round(Math.cos(angle) * ringRadius);
            final long offset = miniHalfSize;
            canvas.translate((int) (centerX + round - offset), (int) (centerY + Math.round(Math.sin(angle) * ringRadius) - offset));
            this.miniPreview.draw(canvas);
            canvas.restoreToCount(save2);
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int height = 1000;
        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        else {
            width = 1000;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        this.setMeasuredDimension(width, height);
    }

    public ThemePreviewRing() {
        super(AppGlobals.appContext);
        this.setWillNotDraw(false);
        this.editPreview = new PlanetDrawable(ItemSize.EDIT_PREVIEW);
        this.miniPreview = new PlanetDrawable(ItemSize.MINI);
    }

    public void setText(final String text) {
        this.text = text;
        this.invalidate();
    }

    public int getMinHeight() {
        // This is twice the ring radius used in onDraw, the distance between the centers of
        // opposite mini previews.
        return this.editPreview.diameter * 2 + this.miniPreview.diameter * 6;
    }

    public void setIconImage(final IconImage iconImage) {
        this.iconImage = iconImage;
        this.invalidate();
    }

    public void setColor(final ThemeColor color) {
        this.color = color;
        this.invalidate();
    }

    public void setTheme(final ColorTheme theme) {
        // Only a change to a different object redraws and requests layout; passing the same object
        // again does nothing.
        if (this.theme != theme) {
            this.theme = theme;
            this.invalidate();
            this.requestLayout();
        }
    }
}
