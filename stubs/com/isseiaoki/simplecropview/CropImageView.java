/*
 * Unlike the SimpleCropView library's view, whose frame the user can drag and resize by touch,
 * this stub handles no touch input, so it always crops the centred frame.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the crop view library, which is not served: an ImageView whose crop frame is the
 * largest rectangle of the custom ratio centred on the image, drawn over it with an overlay,
 * guides and corner handles. The frame does not move.
 */
public class CropImageView extends ImageView {

    private int ratioX = 1;
    private int ratioY = 1;
    private int overlayColor;
    private int frameColor;
    private int handleColor;
    private int guideColor;
    private float handleSize;
    private Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        invalidate();
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
    }

    public void setFrameColor(int frameColor) {
        this.frameColor = frameColor;
    }

    public void setHandleColor(int handleColor) {
        this.handleColor = handleColor;
    }

    public void setGuideColor(int guideColor) {
        this.guideColor = guideColor;
    }

    public void setHandleSizeInDp(int handleSizeDp) {
        handleSize = handleSizeDp * getResources().getDisplayMetrics().density;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    /** The frame in the bitmap's pixels. */
    private Rect frame() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if ((long) width * ratioY > (long) height * ratioX) {
            int frameWidth = height * ratioX / ratioY;
            return new Rect((width - frameWidth) / 2, 0, (width - frameWidth) / 2 + frameWidth, height);
        }
        int frameHeight = width * ratioY / ratioX;
        return new Rect(0, (height - frameHeight) / 2, width, (height - frameHeight) / 2 + frameHeight);
    }

    /** The framed part of the bitmap, at the bitmap's own resolution. */
    public Bitmap getCroppedBitmap() {
        Rect frame = frame();
        return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF frame = new RectF(frame());
        getImageMatrix().mapRect(image);
        getImageMatrix().mapRect(frame);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.save();
        canvas.clipOutRect(frame);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(overlayColor);
        canvas.drawRect(image, paint);
        canvas.restore();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(guideColor);
        for (int i = 1; i < 3; i++) {
            float x = frame.left + frame.width() * i / 3;
            float y = frame.top + frame.height() * i / 3;
            canvas.drawLine(x, frame.top, x, frame.bottom, paint);
            canvas.drawLine(frame.left, y, frame.right, y, paint);
        }
        paint.setStrokeWidth(3);
        paint.setColor(frameColor);
        canvas.drawRect(frame, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(handleColor);
        for (float x : new float[]{frame.left, frame.right}) {
            for (float y : new float[]{frame.top, frame.bottom}) {
                canvas.drawCircle(x, y, handleSize / 2, paint);
            }
        }
        canvas.restore();
    }
}
