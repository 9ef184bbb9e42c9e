/*
 * Declares two no-argument operations, show and hide, left to implementers.
 */
package com.dravelor.gamerecorder.floatwindow;

public interface FloatWindowController {
    void show();

    void hide();
}
