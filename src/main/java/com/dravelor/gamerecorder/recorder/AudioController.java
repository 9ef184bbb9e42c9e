package com.dravelor.gamerecorder.recorder;

/**
 * Audio side of a recording. RecordManager never turns audio on, so nothing is captured: the
 * controller only keeps the state that RecordManager's calls set.
 */
public final class AudioController {
    /**
     * Nothing here sets ready to true, so isReady always returns false.
     */
    private boolean ready;
    private boolean paused;

    public final boolean isReady() {
        return this.ready;
    }

    public final void pause() {
        this.paused = true;
    }

    public final void resume() {
        this.paused = false;
    }

    public final void stop() {
        this.ready = false;
        this.paused = false;
    }
}
