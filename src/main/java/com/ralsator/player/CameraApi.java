/*
 * Declares the commands one camera player takes. Most return a boolean at once, while their effect
 * shows later as a status change. togglePlay chooses pause or play from the current status alone.
 */
package com.ralsator.player;

/**
 * One camera player. Commands are queued and their outcome comes back through the status listener.
 */
public interface CameraApi {

    boolean startPlayback();

    void setRenderer(VideoFrameListener renderer);

    boolean play();

    boolean pause();

    boolean release();

    int getStatus();

    boolean setSnapshotPath(String path);

    boolean startAudio();

    boolean stopAudio();

    boolean startRecord(String path);

    boolean stopRecord();

    boolean moveLeft();

    boolean moveRight();

    boolean moveUp();

    boolean moveDown();

    boolean stopMove();

    boolean setResolution(int resolution);

    void setStatusListener(StatusListener statusListener);

    /**
     * Pauses while playing (status 10), else plays.
     */
    default boolean togglePlay() {
        return getStatus() == VstcCamera.STATUS_PLAYING ? pause() : play();
    }
}
