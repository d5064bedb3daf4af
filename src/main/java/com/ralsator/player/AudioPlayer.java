/*
 * Plays PCM chunks through one AudioTrack that start() makes on first use. write() has no effect
 * until start() has run, and stop() halts output but keeps the track. release() drops the track,
 * so the next start() builds a new one. All methods share the object's lock, so a write cannot run
 * between release() freeing the track and clearing the field.
 */
package com.ralsator.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the camera's sound: 8 kHz 16-bit mono PCM through an AudioTrack.
 */
public class AudioPlayer {

    private AudioTrack track;

    public synchronized void start() {
        if (track == null) {
            // 3200 bytes is 0.2 s of sound at 8000 samples of 2 bytes each, so the buffer is never
            // smaller than that.
            int size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 3200), AudioTrack.MODE_STREAM);
        }
        track.play();
    }

    public synchronized void stop() {
        if (track != null) track.stop();
    }

    public synchronized void release() {
        if (track != null) {
            track.release();
            track = null;
        }
    }

    public synchronized void write(byte[] data, int size) {
        if (track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) track.write(data, 0, size);
    }
}
