package com.brirolia.mindly.base;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.color.Idea;
import app.color.ThemeColor;
import app.document.IdeaProxy;
import app.libraryinfo.ComponentAdapter;
import app.util.ColorPalette;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.util.CustomFont;

import java.lang.ref.WeakReference;

/**
 * One idea drawn as a planet: a filled circle in the idea's colour, centred in the view, with the
 * idea's text wrapped inside it, or the idea's picture cut to the circle. The planet's radius is
 * the item size's scaledSize and the view measures 2.5 times that on each side, leaving room
 * around the planet for scaling up.
 * <p>
 * Touch: only a view with a delegate reacts. A single tap goes to the delegate's onIdeaRemoved,
 * a double tap to its onIdeaAdded (IdeaGestureListener mode 2), and a long tap followed by a move
 * starts a drag through ComponentAdapter, which copies this view and hands the copy to the drag
 * controller. Copies start without a delegate, so they ignore touches until setDelegate is called
 * on them.
 */
public final class IdeaView extends CompositeView {

    /**
     * Fill of a planet whose idea has no colour, the same as the planet drawable's fallback.
     */
    private static final int DEFAULT_COLOR = 0xFF00FFFF;

    /**
     * Fill of a planet in shadow mode.
     */
    private static final int SHADOW_COLOR = Color.rgb(170, 170, 170);

    /**
     * Label size shifts for font size factors 3 to 7; factor 5 adds nothing.
     */
    private static final float[] LARGE_LABEL_STEPS = {-3.0f, -2.0f, 0.0f, 1.5f, 4.5f};
    private static final float[] TABLET_LABEL_STEPS = {-3.0f, -2.0f, 0.0f, 1.0f, 3.5f};
    private static final float[] DEFAULT_LABEL_STEPS = {-2.0f, -1.0f, 0.0f, 1.5f, 3.5f};

    /**
     * File URL of the document the idea is in. Null until setIdea.
     */
    public String fileURL;

    /**
     * Identifier of the idea. Null until setIdea.
     */
    public String ideaId;

    /**
     * Identifier of the idea's parent, or null for an idea without a parent and for a view set
     * from an IdeaProxy.
     */
    public String parentIdeaId;

    /**
     * Set by the owner. The owner does not open a read-only idea for editing. Copies keep it.
     */
    public boolean readOnly;

    /**
     * Non-null while a drag started on this view is running; it then holds the dragged copy. Taps
     * are not reported meanwhile.
     */
    public Object pendingGesture;

    /**
     * The drag controller of the drag started on this view. ComponentAdapter sets it when the drag
     * starts and clears it when the drag ends or is cancelled.
     */
    public AnimationHost dragHandler;

    private final ItemSize itemSize;
    private String text;
    private ThemeColor color;
    private Bitmap image;
    private boolean shadowMode;

    private final Paint fillPaint;
    private final Paint imagePaint;
    private final TextPaint textPaint;
    private final Matrix imageMatrix;
    private BitmapShader imageShader;
    private StaticLayout textLayout;

    /**
     * An empty planet of the given size; setIdea fills it.
     */
    public IdeaView(ItemSize itemSize) {
        super(AppGlobals.appContext);
        this.itemSize = itemSize;
        setWillNotDraw(false);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        imageMatrix = new Matrix();
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        if (CustomFont.HELVETICA.typeface != null) {
            textPaint.setTypeface(CustomFont.HELVETICA.typeface);
        }
        textPaint.setTextSize(AppGlobals.spToPx(labelSize(itemSize)));
    }

    // ---------------------------------------------------------------------------------------------
    // Content

    /**
     * Shows a document's main idea from its index entry: its file URL, identifier, text, colour
     * and picture. parentIdeaId becomes null.
     */
    public void setIdea(IdeaProxy proxy) {
        fileURL = proxy.fileUrl;
        ideaId = proxy.identifier;
        parentIdeaId = null;
        setContent(proxy.text, proxy.color, proxy.image);
    }

    /**
     * Shows idea, which lies in the document at fileURL. The colour is the idea's own or, without
     * one, its nearest ancestor's.
     */
    public void setIdea(Idea idea, String fileURL) {
        this.fileURL = fileURL;
        ideaId = idea.identifier;
        Idea parent = idea.getParent();
        parentIdeaId = parent != null ? parent.identifier : null;
        setContent(idea.getText(), idea.getEffectiveColor(), idea.getImage());
    }

    private void setContent(String text, ThemeColor color, Bitmap image) {
        this.text = text;
        this.color = color;
        if (this.image != image) {
            this.image = image;
            imageShader = null;
        }
        textLayout = null;
        requestLayout();
        invalidate();
    }

    /**
     * Shadow mode marks the idea that is being dragged or is docked: the planet is drawn grey, and
     * a picture is greyed over. Changing it only redraws.
     */
    public void setShadowMode(boolean shadowMode) {
        if (this.shadowMode != shadowMode) {
            this.shadowMode = shadowMode;
            invalidate();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Copies

    /**
     * A new view of the same size showing the same idea, with the same fileURL, ideaId,
     * parentIdeaId and readOnly. It has no delegate until setDelegate is called on it, and is not
     * measured, placed or added anywhere. A copy for a drag (or for the dock) is drawn out of
     * shadow mode, since it shows the idea itself; any other copy keeps this view's shadow mode.
     */
    public IdeaView createCopy(boolean forDrag) {
        IdeaView copy = new IdeaView(itemSize);
        copy.fileURL = fileURL;
        copy.ideaId = ideaId;
        copy.parentIdeaId = parentIdeaId;
        copy.readOnly = readOnly;
        copy.setContent(text, color, image);
        copy.shadowMode = !forDrag && shadowMode;
        return copy;
    }

    /**
     * A look-alike copy for transition movies: createCopy(false).
     */
    public IdeaView duplicate() {
        return createCopy(false);
    }

    // ---------------------------------------------------------------------------------------------
    // Measuring and drawing

    /**
     * 2.5 times the planet radius on each side, within the specs: an exact spec is taken as is and
     * an at-most spec caps the size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = itemSize.scaledSize * 5 / 2;
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }

    /**
     * The label size follows the font size setting, which may have changed while inactive.
     */
    @Override
    public void onActivate() {
        super.onActivate();
        float textSize = AppGlobals.spToPx(labelSize(itemSize));
        if (textSize != textPaint.getTextSize()) {
            textPaint.setTextSize(textSize);
            textLayout = null;
            invalidate();
        }
    }

    /**
     * With a picture no text is drawn. The text is wrapped in the box inscribed in the planet at
     * 60 degrees, centred, and cut with an ellipsis when it has more lines than fit.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2.0f;
        float centerY = height / 2.0f;
        float radius = planetRadius();
        if (radius <= 0.0f) {
            return;
        }

        if (image != null) {
            drawImage(canvas, centerX, centerY, radius);
            if (shadowMode) {
                fillPaint.setColor(SHADOW_COLOR);
                fillPaint.setAlpha(127);
                canvas.drawCircle(centerX, centerY, radius, fillPaint);
            }
            return;
        }

        fillPaint.setColor(shadowMode ? SHADOW_COLOR : (color != null ? color.index : DEFAULT_COLOR));
        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        if (text != null && text.length() > 0) {
            // High contrast gives colours meant for dark text a dark label instead of white, as
            // the planet drawable does.
            boolean highContrast = PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).getBoolean("high_contrast", false);
            textPaint.setColor(highContrast && color != null && !color.highlighted ? ColorPalette.GRAY_15.argb : Color.WHITE);
            float innerRadius = radius * 0.97f;
            int boxWidth = (int) (2.0 * Math.sin(Math.PI / 3.0) * innerRadius);
            float boxHeight = (float) (2.0 * Math.cos(Math.PI / 3.0) * innerRadius);
            if (boxWidth <= 0) {
                return;
            }
            if (textLayout == null || textLayout.getWidth() != boxWidth) {
                int maxLines = Math.max(1, (int) (boxHeight / textPaint.getFontSpacing()));
                textLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, boxWidth)
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .setIncludePad(false)
                        .setMaxLines(maxLines)
                        .setEllipsize(TextUtils.TruncateAt.END)
                        .build();
            }
            canvas.save();
            canvas.translate(centerX - boxWidth / 2.0f, centerY - textLayout.getHeight() / 2.0f);
            textLayout.draw(canvas);
            canvas.restore();
        }
    }

    /** The planet keeps its radius in a view of 2.5 radii or more, and shrinks with a smaller view. */
    private float planetRadius() {
        return Math.min(itemSize.scaledSize, Math.min(getWidth(), getHeight()) / 2.5f);
    }

    /**
     * Scales the picture to cover the circle, centred, and cuts it to the circle.
     */
    private void drawImage(Canvas canvas, float centerX, float centerY, float radius) {
        if (imageShader == null) {
            imageShader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            imagePaint.setShader(imageShader);
        }
        float scale = Math.max(2.0f * radius / image.getWidth(), 2.0f * radius / image.getHeight());
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(centerX - image.getWidth() * scale / 2.0f, centerY - image.getHeight() * scale / 2.0f);
        imageShader.setLocalMatrix(imageMatrix);
        canvas.drawCircle(centerX, centerY, radius, imagePaint);
    }

    /**
     * Label size in sp: 15 for CENTRAL, 10 for EDIT_PREVIEW, 14 for HOME_TABLET and 11 otherwise,
     * shifted by the font size factor (3 to 7, where 5 adds nothing). For example, CENTRAL at
     * factor 7 gives 19.5 and NORMAL at factor 4 gives 10.
     */
    private static float labelSize(ItemSize itemSize) {
        int step = Math.min(7, Math.max(3, AppGlobals.getFontSizeFactor())) - 3;
        if (itemSize == ItemSize.CENTRAL) {
            return 15.0f + LARGE_LABEL_STEPS[step];
        }
        if (itemSize == ItemSize.EDIT_PREVIEW) {
            return 10.0f + LARGE_LABEL_STEPS[step];
        }
        if (itemSize == ItemSize.HOME_TABLET) {
            return 14.0f + TABLET_LABEL_STEPS[step];
        }
        return 11.0f + DEFAULT_LABEL_STEPS[step];
    }

    // ---------------------------------------------------------------------------------------------
    // Touch

    private GestureDetector tapDetector;
    private LongTapAndDragGestureDetector dragDetector;

    /**
     * ComponentAdapter kind of the drag delegate. The drag methods of ComponentAdapter do not
     * depend on the kind.
     */
    private static final int DRAG_DELEGATE_KIND = 11;

    /**
     * The delegate set by setDelegate, held weakly; null when there is none.
     */
    public WeakReference<IdeaListener> listenerRef;

    /**
     * Reports this view's taps and drags to delegate, held weakly. A null delegate makes the view
     * ignore touches.
     */
    public void setDelegate(IdeaListener delegate) {
        listenerRef = delegate != null ? new WeakReference<>(delegate) : null;
    }

    /**
     * Feeds the tap and the long-tap-and-drag detectors while a delegate is set; without one the
     * event is left to the views below and above. A touch that starts outside the planet's circle
     * (planetRadius) is left to them too, such as an adder below the square's corners.
     * pendingGesture follows the drag detector.
     */
    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        if (listenerRef == null || listenerRef.get() == null) {
            return false;
        }
        float dx = event.getX() - getWidth() / 2.0f;
        float dy = event.getY() - getHeight() / 2.0f;
        float radius = planetRadius();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && dx * dx + dy * dy >= radius * radius) {
            return false;
        }
        if (tapDetector == null) {
            tapDetector = new GestureDetector(getContext(), new IdeaGestureListener(this, 2));
            dragDetector = new LongTapAndDragGestureDetector(AppGlobals.dpToPx(10.0f));
            dragDetector.delegate = new ComponentAdapter(this, DRAG_DELEGATE_KIND);
        }
        boolean tapHandled = tapDetector.onTouchEvent(event);
        boolean dragHandled = dragDetector.handleTouch(event);
        pendingGesture = dragDetector.dragging ? dragDetector.dragView : null;
        return tapHandled || dragHandled;
    }
}
