package app.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * An orientation tracker that integrates gyroscope readings, starting from an orientation
 * derived from accelerometer and magnetometer, and reports it to a single listener.
 */
public final class SensorOrientation implements SensorEventListener, OrientationListener {

    /**
     * Listen to updated sensor orientation data.
     */
    public interface Listener {

        /**
         * Gather the change on sensor orientation.
         */
        void onUpdate();

        /**
         * Used when the gyroscope listener could not be registered.
         */
        void onGyroUnavailable();

        /**
         * Receives the fused rotation matrix array itself; the class assigns a new array on each
         * update rather than writing into the one handed out.
         */
        void onOrientation(float[] value);
    }

    /** Accelerometer values: */
    public float[] accelValues;
    public float[] accelRotation;

    /** Magnetometer values: */
    public float[] magneticValues;
    public LowPassFilter magFilter;
    public LowPassFilter accelFilter;

    public Context context;
    public SensorManager sensorManager;

    public SensorOrientation.Listener listener;

    /** Indicates whether or not the initial orientation from accelerometer and magnetometer exists.*/
    public boolean accelReady = false;
    /**
     * Set once gyroFusedRotation has been seeded from accelRotation.
     */
    public boolean gyroReady = false;
    /**
     * Same as gyroReady, for the uncalibrated gyroscope state.
     */
    public boolean uncalibratedReady = false;

    /** Matrix format of the gyroscope's fused orientation matrix.*/
    public float[] gyroFusedRotation;

    /** Matrix format of the uncalibrated gyroscope's fused orientation matrix.*/
    public float[] uncalibratedFusedRotation;

    /** Current gyroscope rotation matrix that describes the device's rotation most recent timestep α.*/
    public float[] gyroRotation;

    /** Current uncalibrated gyroscope rotation matrix that describes the device's rotation most recent timestep α.*/
    public float[] uncalibratedRotation;

    /**
     * Current quaternion: x*sin(θ/2), y*sin(θ/2), z*sin(θ/2),  cos(θ/2).
     */
    public float[] gyroQuaternion;

    /**
     * Current quaternion of the uncalibrated gyroscope.
     */
    public float[] uncalibratedQuaternion;

    public static float[] multiplyMatrices3x3(final float m1[], final float m2[]) {

        float[] product = new float[9];

        product[0] = m1[0] * m2[0] + m1[1] * m2[3] + m1[2] * m2[6];
        product[1] = m1[0] * m2[1] + m1[1] * m2[4] + m1[2] * m2[7];
        product[2] = m1[0] * m2[2] + m1[1] * m2[5] + m1[2] * m2[8];

        product[3] = m1[3] * m2[0] + m1[4] * m2[3] + m1[5] * m2[6];
        product[4] = m1[3] * m2[1] + m1[4] * m2[4] + m1[5] * m2[7];
        product[5] = m1[3] * m2[2] + m1[4] * m2[5] + m1[5] * m2[8];

        product[6] = m1[6] * m2[0] + m1[7] * m2[3] + m1[8] * m2[6];
        product[7] = m1[6] * m2[1] + m1[7] * m2[4] + m1[8] * m2[7];
        product[8] = m1[6] * m2[2] + m1[7] * m2[5] + m1[8] * m2[8];

        return product;
    }

    /**
     * Reorders the axes to z, x, y, keeping a fourth value if present.
     */
    public static float[] reorderSensorValues(final float[] sensorValues) {

        // Four values keep the fourth in place: (1, 2, 3, 4) becomes (3, 1, 2, 4). Any other
        // length keeps only the first three reordered, e.g. (1, 2, 3) becomes (3, 1, 2); fewer
        // than three throws.
        if(sensorValues.length == 4) return new float[] {
                sensorValues[2], sensorValues[0], sensorValues[1], sensorValues[3] };

        return new float[] { sensorValues[2], sensorValues[0], sensorValues[1] };
    }

    /**
     * Initializing and allocating a memory for the tracking of sensors.
     */
    public final void initMatrices() {

        // Called by start, so each start resets both fused rotations to identity.
        this.accelValues = new float[3];
        this.magneticValues = new float[3];
        this.accelRotation = new float[9];

        // Current quaternion: x*sin(θ/2), y*sin(θ/2), z*sin(θ/2), cos(θ/2).
        this.gyroQuaternion = new float[4];

        this.gyroRotation = new float[9];
        this.gyroFusedRotation = new float[9];
        this.gyroAngles = new float[3];

        // The fused rotation matrix starts at identity:

        /*
         *    0 1 2
         *    3 4 5
         *    6 7 8
         */

        this.gyroFusedRotation[0] = 1.0f;
        // Only the diagonal is set; a new float array is all zeros, so this makes identity.
        this.gyroFusedRotation[4] = 1.0f;
        this.gyroFusedRotation[8] = 1.0f;

        // Initiate the same elements for the uncalibrated gyroscope rotation matrixes:
        this.uncalibratedQuaternion = new float[4];
        this.uncalibratedRotation = new float[9];
        this.uncalibratedFusedRotation = new float[9];
        this.uncalibratedAngles = new float[3];

        this.uncalibratedFusedRotation[0] = 1.0f;
        this.uncalibratedFusedRotation[4] = 1.0f;
        this.uncalibratedFusedRotation[8] = 1.0f;

    }

    /**
     * Start tracking the rotational sensors.
     *
     * @param trackerListener to observe the orientation data.
     */
    public final void start(final Context context, final Listener trackerListener) {

        listener = trackerListener;
        this.context = context;

        initMatrices();
        // A start again finds the initial orientation anew: accelerometer and magnetometer are
        // sampled again, and both gyroscope states are seeded again from the result.
        accelReady = false;
        gyroReady = false;
        uncalibratedReady = false;
        accelCount = 0;
        magCount = 0;
        lastGyroTimestamp = 0;
        lastUncalibratedTimestamp = 0;

        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);

        accelFilter = new LowPassFilter();
        accelFilter.sampleRate = 10;

        magFilter = new LowPassFilter();
        magFilter.sampleRate = 10;

        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);

        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_UI);

        // registerListener returns false when there is no gyroscope or it cannot be registered;
        // the listener is told here.
        if (!sensorManager.registerListener(this, sensorManager
                .getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                SensorManager.SENSOR_DELAY_UI))
                this.listener.onGyroUnavailable();

        // The registration result for the uncalibrated gyroscope is not checked.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED),
                SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Stops tracking: every sensor that start registered is unregistered.
     */
    public final void stop() {
        if (sensorManager != null) sensorManager.unregisterListener(this);
    }
    /**
     * Accelerometer and magnetometer sample counts; together they delay the initial orientation
     * until both filters have seen more than 30 samples.
     */
    public int accelCount = 0;
    public int magCount = 0;
    /**
     * Zero means no previous event, so the next event of that type only sets the baseline.
     */
    public long lastGyroTimestamp = 0;
    public long lastUncalibratedTimestamp = 0;


    /**
     * Calculates orientation angles from accelerometer and magnetometer output. This method should
     * be triggered when magnetometer or accelerometer sensors event happens.
     *
     *  @param event The values from the sensor that can be used to calculate the orientation
     * angles.
     */

    @Override public final void onSensorChanged(final SensorEvent event) {

        // If the device's orientation is changed, remap the sensor:
        OrientationTracker.remapForOrientation(context, event.values);

        // Values were remapped for the screen orientation above and are then reordered to z, x, y,
        // so both transforms apply to every sensor.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            // Update the current accelerometer orientation to that of this new sensor reading.
            final float[] reordered = reorderSensorValues(event.values);
            System.arraycopy(reordered, 0, accelValues, 0, reordered.length);
            accelValues = accelFilter.filter(accelValues);
            accelCount++;

            // The initial orientation is taken no earlier than the 31st accelerometer sample, with
            // at least 31 magnetometer samples, giving the low-pass filters time to settle.
            if (accelCount > 30 && magCount > 30) if (!accelReady) {

                // The assignment is intentional: success sets accelReady and unregisters
                // accelerometer and magnetometer, so accelRotation stays fixed as the starting
                // orientation.
                if (accelReady = SensorManager.getRotationMatrix(accelRotation, null, accelValues, magneticValues)) {

                    sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
                    sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
                }
            }
        }

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {

            // Update the current magnetometer orientation to that of this new sensor reading.
            final float[] reordered = reorderSensorValues(event.values);
            System.arraycopy(reordered, 0, magneticValues, 0, reordered.length);
            magneticValues = magFilter.filter(magneticValues);
            magCount++;
        }

        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {

            final float[] sensorValues = reorderSensorValues(event.values);
            final long timestamp = event.timestamp;

            // Don't start until we've got an initial orientation from the Accelerometer and
            // Magnetometer.

            if (accelReady) {

                if (!gyroReady) {

                    // gyroFusedRotation is identity until now, so this seeds it with
                    // accelRotation.
                    gyroFusedRotation = multiplyMatrices3x3(gyroFusedRotation, accelRotation);
                    gyroReady = true;
                }

                // The time elapsed since our last reading allows us to get the change in
                // orientation with consideration of the change in time.
                if (lastGyroTimestamp != 0) {

                    if (gyroReady) {

                        // nanosecond -> seconds
                        final float deltaTime = (timestamp - lastGyroTimestamp) * 1.0E-9f;

                        float mX = sensorValues[0], mY = sensorValues[1], mZ = sensorValues[2];

                        // Magnitude of the angular speed.
                        float rotationAngle = (float) Math.sqrt(mX * mX + mY * mY + mZ * mZ);

                        // Normalize the rotation axis.
                        if (rotationAngle > 1.0E-9f) {
                            mX /= rotationAngle;
                            mY /= rotationAngle;
                            mZ /= rotationAngle;
                        }

                        // This is the half angle; e.g. 2 rad/s over 0.01 s gives 0.01 rad.
                        final double omegaMagnitude = rotationAngle * deltaTime / 2.0f;
                        final float sinHalfAngle = (float) Math.sin(omegaMagnitude);
                        final float cosHalfAngle = (float) Math.cos(omegaMagnitude);

                        gyroQuaternion[0] = sinHalfAngle * mX;
                        gyroQuaternion[1] = sinHalfAngle * mY;
                        gyroQuaternion[2] = sinHalfAngle * mZ;
                        gyroQuaternion[3] = cosHalfAngle;

                        // Get the rotation matrix of the change of rotation.
                        SensorManager.getRotationMatrixFromVector(gyroRotation, gyroQuaternion);

                        // Apply the change of rotation to the fused rotation matrix.
                        gyroFusedRotation = multiplyMatrices3x3(gyroFusedRotation, gyroRotation);

                        // The fused rotation matrix must be used to place all angle for the device.
                        SensorManager.getOrientation(gyroFusedRotation, gyroAngles);
                    }
                }

                // Set on every gyroscope event once accelReady is set, so the first event after
                // seeding only sets the baseline.
                lastGyroTimestamp = timestamp;

                if (listener != null) {
                    // Called on every gyroscope event after seeding, including the first, which
                    // passes the seeded matrix unchanged.
                    listener.onOrientation(gyroFusedRotation);
                    listener.onUpdate();
                }
            }
        }

        // The uncalibrated gyroscope is integrated the same way, without notifying the listener.
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE_UNCALIBRATED) {

            // The uncalibrated gyroscope reports six values; reordering keeps only the first three
            // rates and drops the drift estimates.
            final float[] sensorValues = reorderSensorValues(event.values);
            final long timestamp = event.timestamp;

            if (accelReady) {

                if (!uncalibratedReady) {

                    // Seeded once from accelRotation, like gyroFusedRotation.
                    uncalibratedFusedRotation = multiplyMatrices3x3(uncalibratedFusedRotation, accelRotation);
                    uncalibratedReady = true;
                }

                // The time elapsed since our last reading allows us to get the change in orientation with consideration of the change in time.
                if (lastUncalibratedTimestamp != 0) if (uncalibratedReady) {

                    // nanosecond -> seconds.
                    final float dT = (timestamp - lastUncalibratedTimestamp) * 1.0E-9f;

                    float mX = sensorValues[0], mY = sensorValues[1], mZ = sensorValues[2];
                    float rotationAngle = (float) Math.sqrt(mX * mX + mY * mY + mZ * mZ);

                    // normalize the rotation axis.
                    if (rotationAngle > 1.0E-9f) {

                        mX /= rotationAngle;
                        mY /= rotationAngle;
                        mZ /= rotationAngle;
                    }

                    // calculate sine and cosine of half of the rotation.
                    final double omegaMagnitude = rotationAngle * dT / 2.0f;
                    final float sinHalfAngle = (float) Math.sin(omegaMagnitude);
                    final float cosHalfAngle = (float) Math.cos(omegaMagnitude);

                    uncalibratedQuaternion[0] = sinHalfAngle * mX;
                    uncalibratedQuaternion[1] = sinHalfAngle * mY;
                    uncalibratedQuaternion[2] = sinHalfAngle * mZ;
                    uncalibratedQuaternion[3] = cosHalfAngle;

                    // get rotation matrix.
                    SensorManager.getRotationMatrixFromVector(uncalibratedRotation, uncalibratedQuaternion);

                    // apply the change of rotation to the fused rotation matrix.
                    uncalibratedFusedRotation = multiplyMatrices3x3(uncalibratedFusedRotation, uncalibratedRotation);

                    // the fused rotation matrix must be used to place all angle for the device.
                    SensorManager.getOrientation(uncalibratedFusedRotation, uncalibratedAngles);
                }

                lastUncalibratedTimestamp = timestamp;
            }
        }
    }

    /**
     * Azimuth, pitch, roll in radians from getOrientation; uncalibratedAngles holds the same for the
     * uncalibrated gyroscope.
     */
    public float[] gyroAngles;
    public float[] uncalibratedAngles;

    @Override public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {

    }

    @Override public final void onStart() {

    }
}
