package app.sensor;

import java.util.ArrayDeque;

/**
 * Smooths a stream of sensor vectors: each output is the mean of the latest samples, so quick
 * jitter is damped while slow changes pass through.
 */
public final class LowPassFilter {

    /** How many of the latest samples each output averages; 1 or less passes samples through. */
    public int sampleRate;

    /** The latest samples, oldest first; copies, since callers write into the arrays they pass. */
    private final ArrayDeque<float[]> samples = new ArrayDeque<>();

    /**
     * Adds a sample and returns the mean of the latest sampleRate samples as a new array of the
     * sample's length, e.g. (0, 0, 10) then (0, 0, 20) give (0, 0, 10) then (0, 0, 15).
     *
     * @param values the new sample
     * @return the filtered sample
     */
    public float[] filter(final float[] values) {

        samples.addLast(values.clone());
        while (samples.size() > Math.max(1, sampleRate)) {
            samples.removeFirst();
        }

        final float[] mean = new float[values.length];
        for (final float[] sample : samples) {
            for (int i = 0; i < mean.length && i < sample.length; i++) {
                mean[i] += sample[i] / samples.size();
            }
        }
        return mean;
    }
}
