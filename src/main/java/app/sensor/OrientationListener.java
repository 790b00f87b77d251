package app.sensor;

/**
 * Told by {@link OrientationTracker} after each fused orientation step; the tracker's
 * outputAngles then hold the new angles.
 */
public interface OrientationListener {

    /** A new fused orientation is ready. */
    void onStart();
}
