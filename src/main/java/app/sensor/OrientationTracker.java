package app.sensor;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

/**
 * A fused sensors orientation tracker, based on matrix rotations of both gyroscope + accelerometer.
 * Both sources are weighted equally, and every update is reported to the listeners.
 */
@TargetApi(9)
public final class OrientationTracker implements SensorEventListener {

    // Accelerometer values:
    public float[] accelValues;

    // Magnetometer values:
    public float[] magneticValues;
    /**
     * Smoothing for the magnetometer and accelerometer vectors; the filter output replaces the
     * stored arrays.
     */
    public LowPassFilter magFilter;
    public LowPassFilter accelFilter;

    public Context context;
    public ArrayList<OrientationListener> listeners;

    /** The time between two successive sensor samples. */
    public float deltaTime;
    /**
     * Nanosecond timestamp of the previous gyroscope event; zero means none yet, so the first
     * event only sets the baseline.
     */
    public long lastTimestamp;

    /**
     * Half of the rotation angle described by the three scalar input sensor data over the last time step.
     */
    public float rotationAngle;
    /** The sine of half of the rotation angle. */
    public float sinHalfAngle;

    // Gyroscope variables:

    public float[] gyroValues; // 3 axis: x, y, z
    /** The current rotation matrix of the device.*/
    public float[] rotationMatrix;
    /**
     * Angles from getOrientation: azimuth, pitch, roll in radians; overwritten with the fused
     * angles after each step.
     */
    public float[] gyroOrientation;
    public float[] gyroQuaternion; // quaternion: x*sin(θ/2), y*sin(θ/2), z*sin(θ/2),  cos(θ/2)
    public float[] gyroRotation; // Current gyroscope rotation matrix over the last time step.

    /** Indicates whether or not an initial orientation from accelerometer and magnetometer exists.*/
    public boolean ready = false;
    /** Indicates whether or not the initial orientation has been applied yet.*/
    public boolean initialized = false;

    /**
     * Angles from the last successful getRotationMatrix on accelerometer or gravity data; zeros
     * until then.
     */
    public float[] accelOrientation;
    public float[] fusedOrientation;
    /**
     * Rotation matrix from accelerometer and magnetometer, also used once to seed rotationMatrix.
     */
    public float[] accelRotation;
    /**
     * The fused angles as of the last listener notification.
     */
    public float[] outputAngles;

    /**
     * Initializing all the required matrices.
     *
     * @param context of this orientation tracker
     */
    public OrientationTracker(final Context context) {
        this.context = context;
        this.listeners = new ArrayList<>();

        accelValues = new float[3];
        magneticValues = new float[3];

        accelFilter = new LowPassFilter();
        accelFilter.sampleRate = 10;

        magFilter = new LowPassFilter();
        magFilter.sampleRate = 10;

        gyroOrientation = new float[3];
        rotationMatrix = new float[9];

        // Current fused orientation (rotation around x, y, and z axes).
        fusedOrientation = new float[3];

        // Orientation derived from accelerometer and magnetometer.
        accelOrientation = new float[3];

        accelRotation = new float[9];
        outputAngles = new float[3];

        /**
         * Current quaternion: x*sin(θ/2), y*sin(θ/2), z*sin(θ/2),  cos(θ/2).
         */
        gyroQuaternion = new float[4];
        // The angular speeds measured by the gyroscope around the X, Y, and Z axis.
        gyroValues = new float[3];
        // Current gyroscope rotation matrix that describes the device's rotation most recent timestep α.
        gyroRotation = new float[9];
        // Initially, the gyroscope is at a rotation of identity.
        gyroOrientation[0] = 0;
        gyroOrientation[1] = 0;
        gyroOrientation[2] = 0;
        // Initially, the actual device orientation is at a rotation of identity.
        rotationMatrix[0] = 1;
        rotationMatrix[1] = 0;
        rotationMatrix[2] = 0;
        rotationMatrix[3] = 0;
        rotationMatrix[4] = 1;
        rotationMatrix[5] = 0;
        rotationMatrix[6] = 0;
        rotationMatrix[7] = 0;
        rotationMatrix[8] = 1;
    }

    /**
     * Remaps values based on the device orientation given the assumption that the device
     * is primarily in portrait mode.
     */
    public static void remapForOrientation(final Context context, final float[] values) {
        // Only when the configuration is not landscape are the axes rotated in place: (x, y, z)
        // becomes (y, z, x), e.g. (1, 2, 3) to (2, 3, 1). A null context leaves the values
        // untouched.
        if(context != null) if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            final float x = values[0];
            final float y = values[1];
            final float z = values[2];

            values[0] = y;
            values[1] = z;
            values[2] = x;
    }}

    @Override public final void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Multiplies two 3x3 matrices m1 and m2 and returns the product as a new matrix.
     *
     * Each matrix has the following elements:
     *
     * m1: m2:
     * 0 1 2   0 1 2
     * 3 4 5   3 4 5
     * 6 7 8   6 7 8
     *
     * @param m1 left hand matrix
     *
     * @param m2 right hand matrix
     *
     * @return the matrix product
     */
    public static float[] multiplyMatrices3x3(final float m1[], final float m2[]) {

        // A fresh array is returned, so callers may pass the same array as an input and assign the
        // result back to it. Row-major; m1 is on the left, and swapping the arguments changes the
        // result.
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
     * Calculates orientation angles from accelerometer and magnetometer output. This method should
     * be triggered when magnetometer or accelerometer sensors event happens.
     *
     *  @param event The values from the sensor that can be used to calculate the orientation
     * angles.
    */
    @Override
    public final void onSensorChanged(final SensorEvent event) {

        // If the device's orientation is changed, remap the sensor:
        remapForOrientation(context, event.values);

        // Gravity and accelerometer events feed the same accelValues, so whichever arrived last
        // sets accelOrientation.
        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {

            // Update the current accelerometer orientation to that of this new sensor reading.
            System.arraycopy(event.values, 0, accelValues, 0, event.values.length);
            accelValues = accelFilter.filter(accelValues);

            // Use accelerometer and magnetometer to find the initial device orientation.
            if (SensorManager.getRotationMatrix(accelRotation, null, accelValues, magneticValues)) {
                // Reached only when getRotationMatrix reports success; otherwise ready and
                // accelOrientation keep their previous values.
                SensorManager.getOrientation(accelRotation, accelOrientation);
                ready = true;
            }
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            // Update the current accelerometer orientation to that of this new sensor reading.
            System.arraycopy(event.values, 0, accelValues, 0, event.values.length);
            accelValues = accelFilter.filter(accelValues);

            // Use accelerometer and magnetometer to find the initial device orientation.
            if (SensorManager.getRotationMatrix(accelRotation, null, accelValues, magneticValues)) {
                SensorManager.getOrientation(accelRotation, accelOrientation);
                ready = true;
            }
        }

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {

            // Update the current magnetometer orientation to that of this new sensor reading.
            System.arraycopy(event.values, 0, magneticValues, 0, event.values.length);
            // The magnetic vector alone triggers no orientation update; it is used at the next
            // accelerometer or gravity event.
            magneticValues = magFilter.filter(magneticValues);
        }

        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {

            final float[] sensorValues = event.values;
            final long timestamp = event.timestamp;

            // Don't start until we've got an initial orientation from the Accelerometer and
            // Magnetometer.
            if (ready) {
                // Initialise the current orientation with the Accel and Mag derived orientation.
                if (!initialized) {
                    // Done once, at the first gyroscope event after ready: rotationMatrix is still
                    // identity here, so it becomes accelRotation and integration starts from that
                    // orientation.
                    rotationMatrix = multiplyMatrices3x3(rotationMatrix, accelRotation);
                    initialized = true;
                }

                // The time elapsed since our last reading allows us to get the change in
                // orientation with consideration of the change in time.
                if (lastTimestamp != 0) {
                    // nanosecond -> seconds
                    deltaTime = (timestamp - lastTimestamp) * 1.0E-9f;
                    System.arraycopy(sensorValues, 0, gyroValues, 0, 3);

                    // Example: timestamps 20,000,000 ns apart give deltaTime 0.02 s and
                    // halfDeltaTime 0.01 s.
                    final float halfDeltaTime = deltaTime / 2f;

                    // Magnitude of the angular speed.
                    final float magnitude = (float) Math.sqrt(Math.pow(gyroValues[0], 2) + Math.pow(gyroValues[1], 2) + Math.pow(gyroValues[2], 2));

                    // Normalize the rotation axis.
                    if (magnitude > 1.0E-9f) {
                        // Below the threshold the axis stays unnormalized; the angle is then near
                        // zero, so the quaternion stays close to identity.
                        gyroValues[0] /= magnitude;
                        gyroValues[1] /= magnitude;
                        gyroValues[2] /= magnitude;
                    }

                    // Calculate the sin and cos of half of the rotation.
                    rotationAngle = magnitude * halfDeltaTime;
                    // rotationAngle is already the half angle: 1 rad/s over 0.02 s gives 0.01, so
                    // sin is about 0.01 and cos about 0.99995.
                    sinHalfAngle = (float) Math.sin(rotationAngle);
                    final float cosHalfAngle = (float) Math.cos(rotationAngle);
                    gyroQuaternion[0] = sinHalfAngle * gyroValues[0];
                    gyroQuaternion[1] = sinHalfAngle * gyroValues[1];
                    gyroQuaternion[2] = sinHalfAngle * gyroValues[2];
                    gyroQuaternion[3] = cosHalfAngle;
                }

                // Updated even on the first event, which computes no step and reuses whatever
                // gyroQuaternion already holds.
                lastTimestamp = timestamp;

                // Get the rotation matrix representing the device's change of rotation.
                SensorManager.getRotationMatrixFromVector(gyroRotation, gyroQuaternion);

                // Apply the change of rotation to the current rotation matrix.
                rotationMatrix = OrientationTracker.multiplyMatrices3x3(rotationMatrix, gyroRotation);

                // The fused rotation matrix must be used to place all angle for the device.
                SensorManager.getOrientation(rotationMatrix, gyroOrientation);

                // Average gyroscope and accelerometer angles with equal weights, handling the
                // wrap-around at ±π.

                    if (gyroOrientation[0] < -0.5 * Math.PI && accelOrientation[0] > 0.0) {
                        // Averaging -3.0 and 2.9 directly gives -0.05, the opposite heading;
                        // shifting the gyro angle by 2π gives (3.283 + 2.9) / 2 = 3.092.
                        fusedOrientation[0] = (float) (0.5f * (gyroOrientation[0] + 2.0 * Math.PI) + 0.5f * accelOrientation[0]);
                        // A shifted mean above π is brought back into range: gyro -2.9 and accel
                        // 3.0 give 3.192, stored as -3.092.
                        fusedOrientation[0] -= (fusedOrientation[0] > Math.PI) ? 2.0 * Math.PI : 0;
                    }
                    else if (accelOrientation[0] < -0.5 * Math.PI && gyroOrientation[0] > 0.0) {
                        // Mirror case: the accelerometer angle is below -π/2 and the gyro angle is
                        // positive.
                        fusedOrientation[0] = (float) (0.5f * gyroOrientation[0] + 0.5f * (accelOrientation[0] + 2.0 *Math.PI));
                        fusedOrientation[0] -= (fusedOrientation[0] > Math.PI) ? 2.0 * Math.PI : 0;
                    }
                    else {
                        // Angles on the same side, or not both far from zero, are averaged
                        // directly.
                        fusedOrientation[0] = 0.5f * gyroOrientation[0] + 0.5f * accelOrientation[0];
                    }

                    // Pitch and roll use the same wrap handling as azimuth.
                    if (gyroOrientation[1] < -0.5 * Math.PI && accelOrientation[1] > 0.0) {
                        fusedOrientation[1] = (float) (0.5f * (gyroOrientation[1] + 2.0 * Math.PI) + 0.5f * accelOrientation[1]);
                        fusedOrientation[1] -= (fusedOrientation[1] > Math.PI) ? 2.0 * Math.PI : 0;
                    } else if (accelOrientation[1] < -0.5 * Math.PI && gyroOrientation[1] > 0.0) {
                        fusedOrientation[1] = (float) (0.5f * gyroOrientation[1] + 0.5f * (accelOrientation[1] + 2.0 * Math.PI));
                        fusedOrientation[1] -= (fusedOrientation[1] > Math.PI) ? 2.0 * Math.PI : 0;
                    } else {
                        fusedOrientation[1] = 0.5f * gyroOrientation[1] + 0.5f * accelOrientation[1];
                    }

                    if (gyroOrientation[2] < -0.5 * Math.PI && accelOrientation[2] > 0.0) {
                        fusedOrientation[2] = (float) (0.5f * (gyroOrientation[2] + 2.0 * Math.PI) + 0.5f * accelOrientation[2]);
                        fusedOrientation[2] -= (fusedOrientation[2] > Math.PI) ? 2.0 * Math.PI : 0;
                    } else if (accelOrientation[2] < -0.5 * Math.PI && gyroOrientation[2] > 0.0) {
                        fusedOrientation[2] = (float) (0.5f * gyroOrientation[2] + 0.5f * (accelOrientation[2] + 2.0 * Math.PI));
                        fusedOrientation[2] -= (fusedOrientation[2] > Math.PI) ? 2.0 * Math.PI : 0;
                    } else {
                        fusedOrientation[2] = 0.5f * gyroOrientation[2] + 0.5f * accelOrientation[2];
                    }

                    // Update the rotation matrix using the fused orientation.
                    final float[] xM = new float[9];
                    final float[] yM = new float[9];
                    final float[] zM = new float[9];

                    // Index 1 is pitch (x), 2 is roll (y), 0 is azimuth (z), following the
                    // getOrientation output order.
                    final float sinX = (float) Math.sin(fusedOrientation[1]);
                    final float cosX = (float) Math.cos(fusedOrientation[1]);
                    final float sinY = (float) Math.sin(fusedOrientation[2]);
                    final float cosY = (float) Math.cos(fusedOrientation[2]);
                    final float sinZ = (float) Math.sin(fusedOrientation[0]);
                    final float cosZ = (float) Math.cos(fusedOrientation[0]);

                // Rotation about x-axis (pitch):
                    xM[0] = 1.0f; xM[1] = 0.0f; xM[2] = 0.0f;
                xM[3] = 0.0f; xM[4] = cosX; xM[5] = sinX;
                xM[6] = 0.0f; xM[7] = -sinX; xM[8] = cosX;

                // Rotation about y-axis (roll):
                yM[0] = cosY; yM[1] = 0.0f; yM[2] = sinY;
                yM[3] = 0.0f; yM[4] = 1.0f; yM[5] = 0.0f;
                yM[6] = -sinY; yM[7] = 0.0f; yM[8] = cosY;

                    // Rotation about z-axis (azimuth):
                    zM[0] = cosZ; zM[1] = sinZ; zM[2] = 0.0f;
                zM[3] = -sinZ; zM[4] = cosZ; zM[5] = 0.0f;
                zM[6] = 0.0f; zM[7] = 0.0f; zM[8] = 1.0f;

                // Rotation order is y, x, z (roll, pitch, azimuth).
                float[] rotationMatrixAngles = OrientationTracker.multiplyMatrices3x3(xM, yM);
                // The integrated matrix is replaced by one rebuilt from the fused angles, so the
                // next gyro step starts from the averaged orientation.
                rotationMatrix = OrientationTracker.multiplyMatrices3x3(zM, rotationMatrixAngles);

                    // We explicitly want to keep the last gyro Orientation for the next update.
                System.arraycopy(fusedOrientation, 0, gyroOrientation, 0, 3);

                // Finally, copy the values for the listeners.
                System.arraycopy(gyroOrientation, 0, outputAngles, 0, 3);

                // Listeners get no arguments; when onStart is called, outputAngles already holds
                // this step's fused angles.
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onStart();
                }
            }
        }
    }
}
