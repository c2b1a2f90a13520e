// Stand-in for the ink kit's MultiChannelSmoothener (the kit is not served by any registry): a
// moving average over the last WINDOW points, for every channel of a path.
package com.renreria.ink.smooth;

import java.nio.FloatBuffer;

public class MultiChannelSmoothener {

    private static final int WINDOW = 4;

    private final int channels;
    /** The last WINDOW input points, oldest first, and how many of them are filled. */
    private final float[] history;
    private int count;
    private FloatBuffer output = FloatBuffer.allocate(64);
    private final SmoothingResult result = new SmoothingResult();

    public MultiChannelSmoothener(int channels) {
        this.channels = channels;
        this.history = new float[WINDOW * channels];
    }

    /** Every channel is smoothed already. */
    public void enableChannel(int channel) {
    }

    public void reset() {
        count = 0;
    }

    /**
     * Smooths size floats of points from index 0. With finish the last point is repeated until
     * the output reaches it twice over, so the path ends where its input ended; a finishing call
     * then leaves the state as it found it, so a preliminary tail never moves the committed path.
     */
    public SmoothingResult smooth(FloatBuffer points, int size, boolean finish) {
        float[] saved = finish ? history.clone() : null;
        int savedCount = count;
        int inputs = size / channels;
        int total = inputs + (finish && inputs > 0 ? WINDOW : 0);
        if (output.capacity() < total * channels) {
            output = FloatBuffer.allocate(total * channels);
        }
        for (int i = 0; i < total; i++) {
            if (i < inputs) {
                System.arraycopy(history, channels, history, 0, (WINDOW - 1) * channels);
                for (int c = 0; c < channels; c++) {
                    history[(WINDOW - 1) * channels + c] = points.get(i * channels + c);
                }
                count = Math.min(WINDOW, count + 1);
            } else {
                System.arraycopy(history, channels, history, 0, (WINDOW - 1) * channels);
                count = Math.min(WINDOW, count + 1);
            }
            for (int c = 0; c < channels; c++) {
                float sum = 0;
                for (int k = WINDOW - count; k < WINDOW; k++) {
                    sum += history[k * channels + c];
                }
                output.put(i * channels + c, sum / count);
            }
        }
        if (finish) {
            System.arraycopy(saved, 0, history, 0, history.length);
            count = savedCount;
        }
        result.points = output;
        result.size = total * channels;
        return result;
    }

    public static class SmoothingResult {

        private FloatBuffer points;
        private int size;

        public FloatBuffer getSmoothedPoints() {
            return points;
        }

        public int getSize() {
            return size;
        }
    }
}
