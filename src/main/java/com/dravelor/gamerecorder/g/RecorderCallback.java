/*
 * Callbacks for recording lifecycle changes: start, stop, pause and resume.
 */
package com.dravelor.gamerecorder.g;

public interface RecorderCallback {
    void onStartRecording();

    void onStopRecording();

    void onPauseRecording();

    void onResumeRecording();
}
