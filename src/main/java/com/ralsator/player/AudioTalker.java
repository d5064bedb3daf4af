/*
 * Records the microphone on its own thread while running is true and passes each read to the
 * listener. stop() only clears the flag, so the thread ends after its current read returns, and
 * then it stops and releases the recorder itself.
 */
package com.ralsator.player;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Captures the microphone as 8 kHz 16-bit mono PCM and hands each chunk to the listener.
 */
public class AudioTalker {

    public interface TalkDataListener {
        void onTalkData(byte[] data, int size);
    }

    private TalkDataListener listener;
    private volatile boolean running;

    public void setTalkDataListener(TalkDataListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (running) return;
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int size = Math.max(AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), 640);
                AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
                // The same 640-byte array, 40 ms at 8000 two-byte samples, is refilled on every
                // read, so a listener that keeps the data must copy it before returning.
                byte[] buffer = new byte[640];
                record.startRecording();
                while (running) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0 && listener != null) listener.onTalkData(buffer, read);
                }
                record.stop();
                record.release();
            }
        }, "audio_talker").start();
    }

    public synchronized void stop() {
        running = false;
    }
}
