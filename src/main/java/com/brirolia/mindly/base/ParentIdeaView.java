/*
 * Draws the parent idea as a filled circle with wrapped white text and an optional round image.
 * Taps inside that circle go through IdeaGestureListener mode 3 to a weakly held
 * ParentIdeaDelegate. initialize must run before the view is drawn or touched, because it builds
 * the text bounds, circle origin, radius, paints and gesture detector that onDraw and
 * handleTouchEvent use. The circle's centre sits above and to the left of the view's own top-left
 * corner.
 */
package com.brirolia.mindly.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.util.Logger;
import com.brirolia.mindly.highlights.AppGlobals;
import util.MindmapUtils;

import java.lang.ref.WeakReference;

public final class ParentIdeaView extends CompositeView {
    public GestureDetector gestureDetector;
    public Paint textPaint;
    public Paint circlePaint;
    public Bitmap bitmap;
    public int color;
    public int radius;
    public Point origin;
    public Rect textBounds;
    public String text;
    public WeakReference<ParentIdeaDelegate> delegate; // this is our callback

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.logDebug("ParentIdeaView", "ParentIdeaView:onDraw");
        canvas.drawColor(Color.TRANSPARENT);
        // The bitmap is drawn last, on top of the circle and text, with its top-left corner at
        // origin minus radius on both axes.
        canvas.drawCircle(origin.x, origin.y, radius, circlePaint);

        if (text != null) {
            MindmapUtils.drawWrappedText(canvas, textBounds, 0,text, textPaint, Integer.MAX_VALUE);
        }

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, origin.x-radius, origin.y-radius, circlePaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.logDebug("ParentIdeaView", "ParentIdeaView:onMeasure");
        // The measure specs are ignored, and the view always asks for 140 by 120 dp.
        int width = AppGlobals.dpToPx(140.0F);
        int height = AppGlobals.dpToPx(120.0F);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onActivate() {
        super.onActivate();
        if (textPaint != null) {
            // The text size is recomputed from the central item size each time the view is
            // activated.
            float textSize = AppGlobals.spToPx(NodeDrawable.getLayoutOffset(ItemSize.CENTRAL));
            textPaint.setTextSize(textSize);
        }
        invalidate();
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
    }

    public final void initialize(String text, Bitmap bitmap, int fillColor) {
        setWillNotDraw(false);

        this.text = text;
        color = fillColor;
        int textLeft = AppGlobals.dpToPx(6.0F);
        int textTop = AppGlobals.dpToPx(2.0F);
        int textWidth = AppGlobals.dpToPx(96.0F);
        int textHeight = AppGlobals.dpToPx(36.0F);

        textBounds = new Rect(textLeft, textTop, textWidth + textLeft, textHeight + textTop);

        origin = new Point(AppGlobals.dpToPx(-34.0F), AppGlobals.dpToPx(-36.0F));
        // The radius reaches from the centre to the far corner of the text box, which spans (6, 2)
        // to (102, 38) dp, plus 2 dp. At one pixel per dp that corner lies 136 across and 74 down,
        // sqrt(23972) truncates to 154, and radius becomes 156.
        int circleMostDistantXFromOrigin = textBounds.right - origin.x;
        int circleMostDistantYFromOrigin = textBounds.bottom - origin.y;
        int circleMostDistantThroughOriginSquared = circleMostDistantYFromOrigin*circleMostDistantYFromOrigin + circleMostDistantXFromOrigin*circleMostDistantXFromOrigin;

        radius = AppGlobals.dpToPx(2.0F) + (int)Math.sqrt(circleMostDistantThroughOriginSquared);
        circlePaint = new Paint();

        if (bitmap != null) {
            this.bitmap = MindmapUtils.createCircularBitmap(bitmap, radius, circlePaint, 0);
            // circlePaint is handed to the bitmap helper first, so it is reset before the fill
            // style, anti-aliasing and colour are set.
            circlePaint.reset();
        }
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(color);

        if (this.text != null) {
            textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.LEFT);

            if (textPaint != null) {
                float textSize = AppGlobals.spToPx(NodeDrawable.getLayoutOffset(ItemSize.CENTRAL));
                textPaint.setTextSize(textSize);
            }
        }

        invalidate();
        requestLayout();
        Logger.logDebug("ParentIdeaView", "ParentIdeaView created with radius " + radius);
        // Each call builds a fresh mode 3 detector, which handleTouchEvent depends on.
        gestureDetector = new GestureDetector(getContext(), new IdeaGestureListener(this, 3));
    }

    @Override
    public boolean handleTouchEvent(MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    public void setDelegate(ParentIdeaDelegate delegate) {
        // The weak reference keeps this view from holding the delegate alive, so readers of
        // delegate must check get for null.
        this.delegate = new WeakReference<>(delegate);
    }

    public Point getVisualOrigin() {
        ChildLayoutParams layoutParams = (ChildLayoutParams) getLayoutParams();
        // Converts the circle centre into the parent's coordinates by adding the layout position;
        // the layout params must be ChildLayoutParams.
        return new Point(layoutParams.posX + origin.x, layoutParams.posY + origin.y);
    }

    public final ParentIdeaView duplicate() {
        // The copy is built on the application context from the stored text, processed bitmap and
        // colour; the delegate and layout params are not carried over.
        String text = this.text;
        Bitmap bitmap1 = this.bitmap;
        int color1 = this.color;
        ParentIdeaView view = new ParentIdeaView(AppGlobals.appContext);
        view.initialize(text, bitmap1, color1);
        return view;
    }

    public ParentIdeaView(Context context) {
        super(context);
    }

}
