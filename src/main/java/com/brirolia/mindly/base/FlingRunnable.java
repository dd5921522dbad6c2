/*
 * Animates a fling on a TouchImageView by driving a FlingScroller and turning its positions into
 * matrix translations. The constructor sets the view's state to FLING, reads the current
 * translation from the image matrix and starts the scroller within bounds that keep an oversized
 * image covering the view. run then posts itself on each animation frame and applies the change in
 * scroller position since the previous frame. Once the scroller reports finished, run sets
 * scroller to null, and IdeaGestureListener checks for that before cancelling an earlier fling.
 */
package com.brirolia.mindly.base;

public final class FlingRunnable implements Runnable {
    public FlingRunnable(TouchImageView imageView, int velocityX, int velocityY) {
        super();
        int minX;
        int minY;
        int maxX;
        int maxY;
        this.imageView = imageView;
        TouchImageView.setState(imageView, TouchImageView.State.FLING);
        scroller = new FlingScroller(imageView.context);
        imageView.matrix.getValues(imageView.matrixValues);
        float[] matrixValues = imageView.matrixValues;
        // Indices 2 and 5 of an Android matrix hold the x and y translation, which is where the
        // fling starts.
        int startX = (int)matrixValues[2];
        int startY = (int)matrixValues[5];
        // When the scaled image is wider than the view, translation may range from a negative
        // limit up to 0. For a view 1000 px wide and an image scaled to 1500 px, minX is -500 and
        // maxX is 0. Otherwise both limits equal startX, so the fling never moves the image
        // horizontally.
        if (TouchImageView.getScaledWidth(imageView) > (float)imageView.viewWidth) {
            minX = imageView.viewWidth - (int)TouchImageView
                    .getScaledWidth(imageView);
            maxX = 0;
        } else {
            minX = startX;
            maxX = startX;
        }
        if (TouchImageView.getScaledHeight(imageView) > (float)imageView
                .viewHeight) {
            minY = imageView.viewHeight - (int)TouchImageView
                    .getScaledHeight(imageView);
            maxY = 0;
        } else {
            minY = startY;
            maxY = startY;
        }
        switch (scroller.type) {
            case 0:
                scroller.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
                break;
            default:
                scroller.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
                break;
        }
        lastX = startX;
        lastY = startY;
    }

    @Override
    public void run() {
        boolean finished;
        switch (scroller.type) {
            case 0:
                finished = scroller.scroller.isFinished();
                break;
            default:
                finished = scroller.scroller.isFinished();
                break;
        }
        if (finished) {
            scroller = null;
            return;
        }
        boolean computeScrollOffset;
        switch (scroller.type) {
            case 0:
                computeScrollOffset = scroller.scroller.computeScrollOffset();
                break;
            default:
                computeScrollOffset = scroller.scroller.computeScrollOffset();
                break;
        }
        if (!computeScrollOffset) {
            return;
        }
        int newX;
        switch (scroller.type) {
            case 0:
                newX = scroller.scroller.getCurrX();
                break;
            default:
                newX = scroller.scroller.getCurrX();
                break;
        }
        int newY;
        switch (scroller.type) {
            case 0:
                newY = scroller.scroller.getCurrY();
                break;
            default:
                newY = scroller.scroller.getCurrY();
                break;
        }
        // The scroller gives absolute positions, so only the step since the last frame is posted;
        // going from lastX 120 to newX 100 translates by -20.
        int transX = newX - lastX;
        int transY = newY - lastY;
        lastX = newX;
        lastY = newY;
        imageView.matrix.postTranslate(transX, transY);
        imageView.fixTranslation();
        imageView.setImageMatrix(imageView.matrix);
        imageView.postOnAnimation(this);
    }

    public final TouchImageView imageView;
    public FlingScroller scroller;
    public int lastX;
    public int lastY;
}
