/*
 * Clears the shared projection slot in MediaProjectionHolder once the projection it was registered
 * on stops.
 */
package com.dravelor.gamerecorder.model;

import android.media.projection.MediaProjection;

public final class ProjectionStopCallback extends MediaProjection.Callback {
    ProjectionStopCallback() {
    }

    @Override
    public void onStop() {
        MediaProjectionHolder.companion.setProjection(null);
    }
}
