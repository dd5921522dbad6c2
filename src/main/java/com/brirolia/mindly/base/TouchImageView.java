package com.brirolia.mindly.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import app.util.AppController;

/**
 * An image view that zooms with a pinch or a double tap and pans with a drag or a fling. At zoom 1
 * the image is fitted in the view and centred; zoom runs from minZoom to maxZoom, and a pinch may
 * stretch a quarter beyond either end before it springs back. The image never moves further than
 * its edges allow: a side larger than the view stays over the view, a smaller one is centred.
 */
public class TouchImageView extends ImageView {
    public enum State { NONE, DRAG, ZOOM, FLING, ANIMATE_ZOOM }

    public final Context context;
    public final Matrix matrix = new Matrix();
    public final float[] matrixValues = new float[9];
    public int viewWidth;
    public int viewHeight;
    public State state = State.NONE;
    public FlingRunnable fling;

    public float currentZoom = 1f;
    public float minZoom = 1f;
    public float maxZoom = 3f;

    public GestureDetector.OnDoubleTapListener userDoubleTapListener;
    public View.OnTouchListener userTouchListener;
    public final ScaleGestureDetector scaleDetector;
    /** The gesture detector (taps, long press, fling) in AppController's gesture role. */
    public final AppController gestureHolder;

    /** The image's own size, or the view's while there is no image. */
    private float imageWidth;
    private float imageHeight;
    /** The image's size at zoom 1. */
    private float fittedWidth;
    private float fittedHeight;
    private boolean fitted;

    public TouchImageView(Context context) {
        super(context);
        this.context = context;
        setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ImageScaleListener(this));
        gestureHolder = new AppController(context, new IdeaGestureListener(this));
        super.setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new ImageTouchListener(this));
    }

    /** The image is always fitted and centred through the matrix, whatever scale type is asked for. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fitted = false;
        fitImageToView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width != viewWidth || height != viewHeight) {
            viewWidth = width;
            viewHeight = height;
            fitted = false;
        }
        setMeasuredDimension(width, height);
        fitImageToView();
    }

    /** Puts the image at zoom 1, fitted and centred, unless it already is for this size and image. */
    private void fitImageToView() {
        if (fitted || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        Drawable drawable = getDrawable();
        boolean hasImage = drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0;
        imageWidth = hasImage ? drawable.getIntrinsicWidth() : viewWidth;
        imageHeight = hasImage ? drawable.getIntrinsicHeight() : viewHeight;
        float scale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
        fittedWidth = imageWidth * scale;
        fittedHeight = imageHeight * scale;
        currentZoom = 1f;
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - fittedWidth) / 2f, (viewHeight - fittedHeight) / 2f);
        setImageMatrix(matrix);
        fitted = true;
    }

    public static void setState(TouchImageView view, State state) {
        view.state = state;
    }

    /** The image's width at the current zoom. */
    public static float getScaledWidth(TouchImageView view) {
        return view.fittedWidth * view.currentZoom;
    }

    public static float getScaledHeight(TouchImageView view) {
        return view.fittedHeight * view.currentZoom;
    }

    /**
     * Zooms by the factor around the focus (view coordinates), within minZoom and maxZoom, or a
     * quarter beyond them when stretch is set, then keeps the image in place.
     */
    public void zoomBy(double factor, float focusX, float focusY, boolean stretch) {
        float lower = stretch ? minZoom * 0.75f : minZoom;
        float upper = stretch ? maxZoom * 1.25f : maxZoom;
        float previous = currentZoom;
        currentZoom = (float) (currentZoom * factor);
        if (currentZoom > upper) {
            currentZoom = upper;
        } else if (currentZoom < lower) {
            currentZoom = lower;
        }
        float applied = currentZoom / previous;
        matrix.postScale(applied, applied, focusX, focusY);
        fixScaleTranslation();
    }

    /** Moves the image back so that no edge shows a gap it could cover, and centres a side smaller than the view. */
    public void fixTranslation() {
        matrix.getValues(matrixValues);
        float fixX = fix(matrixValues[Matrix.MTRANS_X], viewWidth, getScaledWidth(this));
        float fixY = fix(matrixValues[Matrix.MTRANS_Y], viewHeight, getScaledHeight(this));
        if (fixX != 0 || fixY != 0) {
            matrix.postTranslate(fixX, fixY);
        }
    }

    private static float fix(float translation, float viewSize, float contentSize) {
        float min = contentSize <= viewSize ? 0 : viewSize - contentSize;
        float max = contentSize <= viewSize ? viewSize - contentSize : 0;
        if (translation < min) {
            return min - translation;
        }
        if (translation > max) {
            return max - translation;
        }
        return 0;
    }

    /** fixTranslation after a zoom: a side smaller than the view is also centred. */
    public void fixScaleTranslation() {
        fixTranslation();
        matrix.getValues(matrixValues);
        if (getScaledWidth(this) < viewWidth) {
            matrixValues[Matrix.MTRANS_X] = (viewWidth - getScaledWidth(this)) / 2f;
        }
        if (getScaledHeight(this) < viewHeight) {
            matrixValues[Matrix.MTRANS_Y] = (viewHeight - getScaledHeight(this)) / 2f;
        }
        matrix.setValues(matrixValues);
    }

    /** The point of the image (in its own pixels) under the view point x,y; clip keeps it on the image. */
    public PointF transformCoordinates(float x, float y, boolean clip) {
        matrix.getValues(matrixValues);
        float imageX = (x - matrixValues[Matrix.MTRANS_X]) * imageWidth / getScaledWidth(this);
        float imageY = (y - matrixValues[Matrix.MTRANS_Y]) * imageHeight / getScaledHeight(this);
        if (clip) {
            imageX = Math.min(Math.max(imageX, 0), imageWidth);
            imageY = Math.min(Math.max(imageY, 0), imageHeight);
        }
        return new PointF(imageX, imageY);
    }

    /** Where the image point x,y (in its own pixels) is in the view now. */
    public static PointF getFocusPoint(TouchImageView view, float x, float y) {
        view.matrix.getValues(view.matrixValues);
        return new PointF(view.matrixValues[Matrix.MTRANS_X] + getScaledWidth(view) * x / view.imageWidth,
                view.matrixValues[Matrix.MTRANS_Y] + getScaledHeight(view) * y / view.imageHeight);
    }
}
