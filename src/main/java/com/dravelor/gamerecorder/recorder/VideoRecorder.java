/*
 * Records the screen through the shared media projection into an H.264 MP4 file, with pause and
 * resume. start reads size, bit rate and frame rate from preferences, then launches a worker
 * thread that creates the encoder and muxer, points a virtual display at the encoder's input
 * surface, and drains encoded buffers into the muxer until stop sets stopRequested. Pause and
 * resume are flags shared with the worker; time spent paused is collected in pausedTimeNs and
 * removed from sample timestamps and from getRecordedTimeMs. When the worker ends it releases
 * everything and renames the .tmp file to .mp4, then hands it to the result screen or deletes it
 * if small.
 */
package com.dravelor.gamerecorder.recorder;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dravelor.gamerecorder.g.b.StoragePathObserver;
import com.dravelor.gamerecorder.model.MediaProjectionHolder;
import com.dravelor.gamerecorder.ui.RecordResultActivity;
import com.xrecorder.screenrecorder.gamerecorder.R;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

import org.fendefen.meinv.MyApplication;
import org.fendefen.meinv.util.AppHelper;

public final class VideoRecorder {
   private final String TAG;
   private final String filePrefix = "recorder_";
   private int frameRate;
   /**
    * Set by stop on the caller's thread and polled by the worker loop; initRecorder clears it
    * before each new worker starts.
    */
   private AtomicBoolean stopRequested;
   private int bitRate;
   private int width;
   private int height;
   /**
    * Stays -1 until the encoder first reports its output format, then becomes the base of every
    * sample timestamp.
    */
   private long startTimeNs;
   private long minTimeUs;
   /**
    * Total nanoseconds spent paused in the current recording; releaseResources sets it back to 0.
    */
   private volatile long pausedTimeNs;
   private volatile long lastSyncTimeMs;
   /**
    * Moved on by the worker on every unpaused loop pass, so while paused it marks when the pause
    * began.
    */
   private volatile long lastFrameTimeNs;
   private boolean recording;
   private String outputDir;
   private volatile boolean paused;
   /**
    * Stays false until the first output buffer arrives, so getRecordedTimeMs reports 0 before
    * then.
    */
   private volatile boolean hasFrames;
   private final MediaCodec.BufferInfo bufferInfo;
   private MediaMuxer muxer;
   private MediaCodec encoder;
   /**
    * Stays -1 until startMuxer adds the video track.
    */
   private int trackIndex;
   private Surface inputSurface;
   private VirtualDisplay virtualDisplay;
   private File tempFile;
   private String fileSuffix;
   private Thread worker;

   public VideoRecorder() {
      this.TAG = "VideoRecorder";
      this.stopRequested = new AtomicBoolean(false);
      this.bufferInfo = new MediaCodec.BufferInfo();
      this.trackIndex = -1;
      this.startTimeNs = -1L;
      this.fileSuffix = "";
   }

   /**
    * Wall time since startTimeNs minus paused time, in microseconds, never below minTimeUs; 5 s
    * since start with 1 s paused gives (5e9 - 1e9) / 1000 = 4,000,000.
    */
   protected final long getElapsedUs() {
      long elapsedUs = (System.nanoTime() - this.startTimeNs - this.pausedTimeNs) / (long)1000;
      return elapsedUs < this.minTimeUs ? this.minTimeUs : elapsedUs;
   }

   public final void setCallback(VideoRecorder.RecordCallback callback) {
      // The callback is accepted but not stored.
   }

   /**
    * While paused it measures up to the last loop pass instead of now, so the shown time stands
    * still.
    */
   public final long getRecordedTimeMs() {
      if (!this.hasFrames) {
         return 0L;
      } else {
         long elapsedUs;
         if (this.paused) {
            elapsedUs = (this.lastFrameTimeNs - this.startTimeNs - this.pausedTimeNs) / (long)1000;
            if (elapsedUs < this.minTimeUs) {
               elapsedUs = this.minTimeUs;
            }
         } else {
            elapsedUs = this.getElapsedUs();
         }

         // The result is in milliseconds plus a fixed 1000; 2,500,000 us gives 2500 + 1000 = 3500.
         return elapsedUs / (long)1000 + (long)1000;
      }
   }

   /**
    * Only sets the flag; the worker then stops dequeuing output and stops moving lastFrameTimeNs.
    */
   public final void pause() {
      AppHelper.logTagged(this.TAG, "VideoRecorder pause.");
      this.paused = true;
   }

   public final void resume() {
      AppHelper.logTagged(this.TAG, "VideoRecorder resume.");
      // While paused, lastFrameTimeNs still holds the time of the last loop pass, so this turns it
      // into the length of the pause before it is added to pausedTimeNs; the worker moves it on
      // again only once paused is cleared.
      this.lastFrameTimeNs = System.nanoTime() - this.lastFrameTimeNs;
      // A last pass at 10 s and a resume at 13 s add 3 s to pausedTimeNs.
      this.pausedTimeNs += this.lastFrameTimeNs;
      this.paused = false;
   }

   /**
    * Returns false if a recording is already running; otherwise it returns the recording flag,
    * which initRecorder leaves set.
    */
   public final boolean start() {
      AppHelper.logTagged(this.TAG, "VideoRecorder start.");
      if (this.recording) {
         AppHelper.logTagged(this.TAG, "is recording, return");
         return false;
      } else {
         this.recording = true;
         this.paused = false;
         this.initRecorder();
         return this.recording;
      }
   }

   /**
    * Only signals the worker; releasing and renaming the file happen later on that thread. Does
    * nothing when not recording.
    */
   public final void stop() {
      if (this.recording) {
         AppHelper.logTagged(this.TAG, "VideoRecorder stop.");
         this.recording = false;
         this.paused = false;
         this.stopRequested.set(true);
      }
   }

   private final boolean initRecorder() {
      AppHelper.logTagged(this.TAG, "initRecorder");
      // The last recording's thread ends first: it may not have seen its stop yet, and it uses the
      // same folder, file, encoder and muxer fields.
      if (this.worker != null) {
         try {
            this.worker.join();
         } catch (InterruptedException error) {
            error.printStackTrace();
         }
      }
      // The recorder folder follows the save location chosen in the settings, as the videos tab does.
      this.outputDir = StoragePathObserver.getRecorderDir();
      File dir = new File(this.outputDir);
      if (!dir.exists()) {
         dir.mkdirs();
      }

      // Without this reset the new worker would see the previous stop and leave its loop at once.
      this.stopRequested.set(false);
      // The suffix is in milliseconds, so a recording started right after a stop keeps a name of
      // its own.
      this.fileSuffix = String.valueOf(System.currentTimeMillis());
      this.tempFile = new File(this.outputDir, this.filePrefix + this.fileSuffix + ".tmp");
      // The muxer is meant to write into a file that does not exist yet, so any file with this
      // name is removed first.
      File oldFile = this.tempFile;
      if (oldFile != null && oldFile.exists()) {
         oldFile.delete();
      }

      // Runs on the caller's thread so the size, bit rate and frame rate are set before the worker
      // reads them.
      this.configureEncoder();

      // Wraps the recording body as a Kotlin Function0 so the Kotlin thread helper can run it.
      class RecordTask implements Function0<Unit> {
         public void runRecord() {
            try {
               try {
                  VideoRecorder.this.startEncoder();
                  // An IOException is rethrown unchecked and caught by the outer catch, so the
                  // finally block still runs.
                  VideoRecorder.this.muxer = new MediaMuxer(VideoRecorder.this.tempFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
               } catch (IOException ioError) {
                  throw new RuntimeException(ioError);
               }

               // With no projection the virtual display stays null and no frames reach the
               // encoder; the drain loop still runs until stop.
               MediaProjection projection = MediaProjectionHolder.companion.getProjection();
               VideoRecorder.this.virtualDisplay = projection != null
                     ? projection.createVirtualDisplay(VideoRecorder.this.TAG + "-display", VideoRecorder.this.width, VideoRecorder.this.height, ScreenUtils.getScreenDensityDpi(), DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, VideoRecorder.this.inputSurface, null, null)
                     : null;

               // Blocks the worker until stopRequested is set.
               VideoRecorder.this.drainEncoder();
            } catch (Throwable error) {
               AppHelper.logPrint("Exception: " + error);
               error.printStackTrace();
            } finally {
               // Runs after success or failure, so even a partial file is renamed and passed on;
               // onRecordFinished removes files of 5000 bytes or less.
               VideoRecorder.this.releaseResources();
               if (VideoRecorder.this.tempFile != null) {
                  File newName = new File(VideoRecorder.this.outputDir, VideoRecorder.this.filePrefix + VideoRecorder.this.fileSuffix + ".mp4");
                  VideoRecorder.this.tempFile.renameTo(newName);
                  VideoRecorder.this.onRecordFinished(newName);
               }

               VideoRecorder.this.tempFile = null;
            }
         }

         @Override
         public Unit invoke() {
            this.runRecord();
            return Unit.INSTANCE;
         }
      }

      // Starts the thread at once as a non-daemon with default name; priority -1 leaves the
      // default priority.
      this.worker = ThreadsKt.thread(true, false, null, null, -1, new RecordTask());
      return true;
   }

   /**
    * Called on the worker thread once the .mp4 file exists.
    */
   private final void onRecordFinished(final File newFile) {
      AppHelper.logTagged(this.TAG, "screen record end, file length:" + newFile.length() + '.');
      if (newFile.length() > (long)5000) {
         ToastUtils.showShort(R.string.save_to_sdcard_success);
         RecordResultActivity.companion.start(MyApplication.getInstance(), newFile.getAbsolutePath());
      } else {
         newFile.delete();
         ToastUtils.showShort(R.string.phone_not_support_screen_record);
      }

   }

   /**
    * A 1080x2400 portrait screen at 720P gives 720x1600, bit rate 6291456 and 30 fps when the
    * other preferences are unset.
    */
   private final void configureEncoder() {
      String resolution = AppHelper.getStringPref("resolution", "720P");
      int orientation = AppHelper.getIntPref("orientation", 0);
      int screenWidth = ScreenUtils.getScreenWidth();
      int screenHeight = ScreenUtils.getScreenHeight();
      int tempWidth;
      switch (resolution) {
      case "240P":
         tempWidth = 240;
         break;
      case "360P":
         tempWidth = 360;
         break;
      case "480P":
         tempWidth = 480;
         break;
      case "540P":
         tempWidth = 540;
         break;
      case "720P":
         tempWidth = 720;
         break;
      default:
         tempWidth = 1080;
      }

      this.width = tempWidth;
      int minSide = Math.min(screenWidth, screenHeight);
      int maxSide = Math.max(screenWidth, screenHeight);
      // The width never exceeds the screen's shorter side; 1080P on a 720x1600 screen gives 720.
      if (this.width > minSide) {
         this.width = minSide;
      }

      // Height keeps the screen's aspect ratio, rounded down to an even number as the encoder
      // needs; for a 1080x2400 screen at 720P this gives 2400*720/1080 = 1600.
      this.height = maxSide * this.width / minSide / 2 * 2;
      // Orientation 1 forces landscape, 2 forces portrait, anything else follows the screen.
      if (orientation == 1 || orientation != 2 && screenWidth > screenHeight) {
         int swap = this.width;
         this.width = this.height;
         this.height = swap;
      }

      int rate = AppHelper.getIntPref("bitRate", 0);
      int minWH = Math.min(this.width, this.height);
      if (rate == 0) {
         // With no preference set, the bit rate is chosen by the shorter side of the output; a
         // shorter side of 720 to 1079 gives 6291456.
         this.bitRate = minWH >= 1440 ? 12582912 : (minWH >= 1080 ? 8388608 : (minWH >= 720 ? 6291456 : (minWH >= 480 ? 3145728 : 2097152)));
      } else {
         // The preference is in units of 1024*1024 bits per second, so 4 gives 4,194,304.
         this.bitRate = rate * 1024 * 1024;
      }

      // An fps preference of 0 means unset and falls back to 30.
      rate = AppHelper.getIntPref("fps", 0);
      if (rate == 0) {
         rate = 30;
      }

      this.frameRate = rate;
      AppHelper.logTagged(this.TAG, "resolution: " + resolution + " width: " + this.width + " height: " + this.height + " bitRate: " + this.bitRate + " fps: " + this.frameRate);
   }

   /**
    * Key frames are asked for every second; the input surface is made after configure and before
    * start, as MediaCodec requires.
    */
   private final void startEncoder() throws IOException {
      try {
         MediaFormat format = MediaFormat.createVideoFormat("video/avc", this.width, this.height);
         format.setInteger("color-format", 2130708361);
         format.setInteger("bitrate", this.bitRate);
         format.setInteger("frame-rate", this.frameRate);
         format.setInteger("i-frame-interval", 1);
         MediaCodec encoder = MediaCodec.createEncoderByType("video/avc");
         encoder.configure(format, null, null, 1);
         this.inputSurface = encoder.createInputSurface();
         encoder.start();
         // The encoder field is set only after start succeeds.
         this.encoder = encoder;
      } catch (Throwable error) {
         throw error;
      }

   }

   /**
    * The 10 ms dequeue timeout lets the loop recheck stopRequested and paused often; while paused
    * nothing is dequeued.
    */
   private final void drainEncoder() {
      while(!this.stopRequested.get()) {
         if (!this.paused) {
            int outIndex = this.encoder.dequeueOutputBuffer(this.bufferInfo, 10000L);
            // -2: the output format changed, so the muxer track can be set up.
            if (outIndex == -2) {
               Log.e(this.TAG, "index: " + outIndex);
               this.startMuxer();
               // Timestamps count from the format change, just before the first encoded frames
               // come out.
               this.startTimeNs = System.nanoTime();
            } else if (outIndex >= 0) {
               this.writeOutputBuffer(outIndex);
               MediaCodec codec = this.encoder;
               if (codec != null) {
                  // Each dequeued buffer goes back to the encoder so it can reuse it.
                  codec.releaseOutputBuffer(outIndex, false);
               }
            }

            this.lastFrameTimeNs = System.nanoTime();
         }
      }

   }

   /**
    * The track is added before muxer.start; no sample can be written until both are done.
    */
   private final void startMuxer() {
      MediaFormat newFormat = this.encoder.getOutputFormat();
      this.trackIndex = this.muxer.addTrack(newFormat);
      this.muxer.start();
   }

   /**
    * The encoder's own timestamp is replaced with elapsed time minus pauses, so a pause leaves no
    * gap in the video.
    */
   private final void writeOutputBuffer(int outIndex) {
      ByteBuffer encodedData = this.encoder.getOutputBuffer(outIndex);
      // Codec config data is not written as a sample.
      if ((this.bufferInfo.flags & 2) != 0) {
         this.bufferInfo.size = 0;
      }

      if (this.bufferInfo.size == 0) {
         encodedData = null;
      }

      if (encodedData != null) {
         // Position and limit narrow the buffer to the bytes that belong to this sample.
         encodedData.position(this.bufferInfo.offset);
         encodedData.limit(this.bufferInfo.offset + this.bufferInfo.size);
         this.bufferInfo.presentationTimeUs = this.getElapsedUs();
         AppHelper.logTagged(this.TAG, "bufferInfo.size: " + this.bufferInfo.size + "   bufferInfo.offset: " + this.bufferInfo.offset + "   limit: " + (this.bufferInfo.offset + this.bufferInfo.size));
         long currentTimeMs = System.currentTimeMillis();
         // Request a key frame at most once per second.
         if (Build.VERSION.SDK_INT >= 23 && currentTimeMs - this.lastSyncTimeMs >= (long)1000) {
            this.lastSyncTimeMs = currentTimeMs;
            Bundle params = new Bundle();
            params.putInt("request-sync", 1);
            MediaCodec codec = this.encoder;
            if (codec != null) {
               codec.setParameters(params);
            }
         }

         this.muxer.writeSampleData(this.trackIndex, encodedData, this.bufferInfo);
      }

      // Set for config buffers too, since it runs whether or not a sample was written.
      this.hasFrames = true;
   }

   /**
    * The encoder is stopped before release; display and muxer are released in a try so a failure
    * there shows a retry toast instead of escaping the worker's finally block.
    */
   private final void releaseResources() {
      MediaCodec codec = this.encoder;
      if (codec != null) {
         codec.stop();
      }

      codec = this.encoder;
      if (codec != null) {
         codec.release();
      }

      this.encoder = null;

      try {
         VirtualDisplay display = this.virtualDisplay;
         if (display != null) {
            display.release();
         }

         MediaMuxer currentMuxer = this.muxer;
         if (currentMuxer != null) {
            currentMuxer.release();
         }
      } catch (Throwable error) {
         error.printStackTrace();
         AppHelper.logTagged(this.TAG, "录制视频异常");
         ToastUtils.showShort(R.string.record_retry);
      }

      // Clearing these lets the next recording start with no paused time and no frames.
      this.muxer = null;
      this.pausedTimeNs = 0L;
      this.hasFrames = false;
   }

   /**
    * An empty interface; only setCallback takes it.
    */
   public interface RecordCallback {
   }
}
