/*
 * Stand-in for the panorama viewer library (pl.rjuszczyk.panorama.viewer), which no reachable
 * registry serves. Written from the app's callers (Image360Activity, PanoramaLayoutBinding).
 * Drawn on a Canvas instead of OpenGL; the device's orientation comes from app.sensor.
 */
package pl.rjuszczyk.panorama.viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.sensor.SensorOrientation;

/**
 * Shows a 360° (equirectangular) photo through a window of {@link #FIELD_OF_VIEW} degrees. Dragging
 * turns the view (left/right wraps around, up/down stops at the photo's edges); between
 * onResume() and onPause() the device's orientation turns it too, as {@link SensorOrientation}
 * reports it (accelerometer and magnetometer for the start, then the gyroscope).
 */
public class PanoramaGLSurfaceView extends View implements SensorOrientation.Listener {

    /** Horizontal degrees of the photo that fit across the view. */
    public static final float FIELD_OF_VIEW = 90f;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();
    private Bitmap bitmap;

    /** Turn in degrees: yaw (left/right), pitch (up/down), from drags and from the sensor. */
    private float dragYaw, dragPitch, sensorYaw, sensorPitch;
    private float lastX, lastY;

    private SensorOrientation orientation;
    private final float[] rotation = new float[9];
    private final float[] angles = new float[3];

    public PanoramaGLSurfaceView(Context context) {
        super(context);
    }

    public PanoramaGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The photo to show; null shows nothing. */
    public void setPanoramaBitmap(Bitmap panorama) {
        this.bitmap = panorama;
        dragYaw = 0f;
        dragPitch = 0f;
        invalidate();
    }

    /** Starts following the device's rotation, from a fresh start orientation. */
    public void onResume() {
        onPause();
        orientation = new SensorOrientation();
        orientation.start(getContext(), this);
    }

    /** Stops following the device's rotation. */
    public void onPause() {
        if (orientation != null) orientation.stop();
        orientation = null;
    }

    /** The left/right turn in degrees (0 to 360), from drags and from the sensors. */
    public float getYaw() {
        return ((dragYaw + sensorYaw) % 360f + 360f) % 360f;
    }

    /** Turns the view to the device's rotation matrix: the camera on its back is the eye. */
    @Override
    public void onOrientation(float[] value) {
        SensorManager.remapCoordinateSystem(value, SensorManager.AXIS_X, SensorManager.AXIS_Z, rotation);
        SensorManager.getOrientation(rotation, angles);
        sensorYaw = (float) Math.toDegrees(angles[0]);
        sensorPitch = -(float) Math.toDegrees(angles[1]); // looking up shows the photo's top
        invalidate();
    }

    @Override
    public void onUpdate() {
    }

    /** Without a gyroscope the view turns by dragging only. */
    @Override
    public void onGyroUnavailable() {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) return super.onTouchEvent(event);
        float degreesPerPixel = FIELD_OF_VIEW / getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                dragYaw -= (event.getX() - lastX) * degreesPerPixel;
                dragPitch -= (event.getY() - lastY) * degreesPerPixel;
                invalidate();
                break;
            default:
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.getWidth() == 0 || getWidth() == 0) return;
        // The whole photo spans 360°, so it is drawn 360 / FIELD_OF_VIEW view widths wide.
        float scale = getWidth() * (360f / FIELD_OF_VIEW) / bitmap.getWidth();
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float pixelsPerDegree = getWidth() / FIELD_OF_VIEW;

        float yaw = getYaw();
        float left = getWidth() / 2f - yaw * pixelsPerDegree;
        float slack = Math.max(0f, (h - getHeight()) / 2f);
        float shift = Math.max(-slack, Math.min(slack, (dragPitch + sensorPitch) * pixelsPerDegree));
        dragPitch = shift / pixelsPerDegree - sensorPitch; // stop at the photo's top and bottom
        float top = (getHeight() - h) / 2f - shift;

        // Draw copies side by side so the seam wraps around.
        for (float x = left - w; x < getWidth(); x += w) {
            if (x + w <= 0) continue;
            dst.set(x, top, x + w, top + h);
            canvas.drawBitmap(bitmap, null, dst, paint);
        }
    }
}
