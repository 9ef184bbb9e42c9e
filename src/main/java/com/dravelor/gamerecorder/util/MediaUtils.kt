package com.dravelor.gamerecorder.util

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import com.dravelor.gamerecorder.g.b.StoragePathObserver
import java.io.File
import java.io.FileOutputStream

/**
 * Reads a video's duration and saves a frame of it as its thumbnail.
 */
class MediaUtils {
    /**
     * Holds functions that callers use without an instance.
     */
    companion object {

        /**
         * Runs block on a retriever opened on path; null when the file can't be opened or read.
         */
        private fun <T> retrieve(path: String, block: (MediaMetadataRetriever) -> T?): T? {
            val retriever = MediaMetadataRetriever()
            return try {
                // A path that cannot be opened throws a RuntimeException here, and retrieve gives
                // null for it.
                retriever.setDataSource(path)
                block(retriever)
            } catch (e: RuntimeException) {
                null
            } finally {
                // Released in every case, including when block throws.
                retriever.release()
            }
        }

        /** Duration in ms, 0 when unknown. */
        fun getDuration(path: String): Long =
            retrieve(path) { it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() } ?: 0L

        fun createThumbnail(path: String): String? = getThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)

        /**
         * Saves a representative frame as "<video name>_<kind>.jpg" in the icons folder and returns
         * its path, or null when there is no frame. MINI_KIND scales it so the longer side is at
         * most 512 px, FULL_SCREEN_KIND keeps the full size.
         */
        fun getThumbnail(path: String, kind: Int): String? {
            var frame = retrieve(path) { it.getFrameAtTime(-1) } ?: return null
            // Example: a 1920x1080 frame gives a scale of 0.267 and becomes 512x288. Frames
            // already within 512 px give a scale of 1 or more and are never enlarged.
            val scale = 512f / Math.max(frame.width, frame.height)
            if (kind == MediaStore.Images.Thumbnails.MINI_KIND && scale < 1) {
                frame = Bitmap.createScaledBitmap(frame, (frame.width * scale).toInt(), (frame.height * scale).toInt(), true)
            }
            // The kind is part of the name, so the mini and full size images of one video don't
            // overwrite each other. Videos with the same name in different folders do share one
            // file.
            val file = File(StoragePathObserver.getIconsDir(), File(path).nameWithoutExtension + "_" + kind + ".jpg")
            FileOutputStream(file).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            return file.absolutePath
        }
    }
}
