/*
 * Keeps at most one MediaProjection in a static slot shared by the whole process. Callers use the
 * companion instance, whose getter and setter forward to the static methods. registerProjection
 * fills an empty slot and registers a ProjectionStopCallback that empties it again.
 */
package com.dravelor.gamerecorder.model;

import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MediaProjectionHolder {

    public static final ProjectionHelper companion = new ProjectionHelper(null);
    private static MediaProjection mediaProjection;

    public static final class ProjectionHelper {
        private ProjectionHelper() {
        }

        public ProjectionHelper(DefaultConstructorMarker marker) {
            this();
        }

        public final MediaProjection getProjection() {
            return MediaProjectionHolder.getProjection();
        }

        public final void setProjection(MediaProjection mediaProjection) {
            MediaProjectionHolder.setProjection(mediaProjection);
        }

        // Keeps the first projection and clears it again once the system stops it
        public final synchronized void registerProjection(MediaProjection mediaProjection) {
            Intrinsics.checkParameterIsNotNull(mediaProjection, "mediaProjection");
            // While a projection is held, a newly passed one is neither stored nor given a stop
            // callback.
            if (getProjection() == null) {
                setProjection(mediaProjection);
                // The main-looper handler makes onStop run on the main thread.
                mediaProjection.registerCallback(new ProjectionStopCallback(), new Handler(Looper.getMainLooper()));
            }
        }
    }

    public static final MediaProjection getProjection() {
        return mediaProjection;
    }

    public static final void setProjection(MediaProjection projection) {
        mediaProjection = projection;
    }
}
