package bramevia.smart_flashlight_onclap;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records the microphone and tells how loud it was since the last reading.
 */
public class SoundMeter {

    private static final int SAMPLE_RATE = 8000;
    /**
     * The loudest sample is divided by this, so a clipping clap (32767) reads about 12, above the
     * callers' threshold of 10, and a quiet room reads well under 6.
     */
    private static final double AMPLITUDE_SCALE = 2700.0;

    private AudioRecord mRecorder;
    private short[] mBuffer;

    public void start(Context context) {
        if (mRecorder != null) {
            return;
        }
        // Room for the 200 ms between two readings, so a clap between them is kept.
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE * 2 / 5);
        mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        // Without the microphone (or its permission) the recorder does not initialise.
        if (mRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mBuffer = new short[size / 2];
        mRecorder.startRecording();
    }

    public void stop() {
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        }
    }

    public double getAmplitude() {
        if (mRecorder == null) {
            return 0;
        }
        int read = mRecorder.read(mBuffer, 0, mBuffer.length);
        int loudest = 0;
        for (int i = 0; i < read; i++) {
            loudest = Math.max(loudest, Math.abs(mBuffer[i]));
        }
        return loudest / AMPLITUDE_SCALE;
    }
}
