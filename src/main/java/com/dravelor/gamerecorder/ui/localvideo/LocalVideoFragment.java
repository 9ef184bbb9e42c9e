/*
 * Lists the recorded MP4 files in the recorder folder, with storage usage, select-and-delete,
 * rename and a first-use guide. Each onResume reloads the list: initData shows a loading view and
 * scans the folder on a background task. It then posts the result through the handler, which swaps
 * it into videoList, restores the selection by id, refreshes the storage line and notifies the
 * adapter. The adapter is given videoList and selectedList at setup, and they are only cleared and
 * refilled, never reassigned. onCreateView must set rootView before onResume or any click handler
 * runs.
 */
package com.dravelor.gamerecorder.ui.localvideo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.dravelor.gamerecorder.MainActivity;
import com.dravelor.gamerecorder.ViewIds;
import com.dravelor.gamerecorder.adapter.BaseRecyclerAdapter;
import com.dravelor.gamerecorder.adapter.ItemActionListener;
import com.dravelor.gamerecorder.adapter.LocalVideoListAdapter;
import com.dravelor.gamerecorder.model.LocalVideo;
import com.dravelor.gamerecorder.model.LocalVideoData;
import com.dravelor.gamerecorder.g.b.StoragePathObserver;
import com.dravelor.gamerecorder.view.WrapContentLinearLayoutManager;
import com.xrecorder.screenrecorder.gamerecorder.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import org.fendefen.meinv.MyApplication;
import org.fendefen.meinv.util.AppHelper;
import org.fendefen.meinv.util.FileUtilsKt;

public final class LocalVideoFragment extends Fragment {
   /**
    * Simple class name, used as the log tag for every logTagged call here.
    */
   private final String tag;
   private View rootView;
   private LocalVideoListAdapter adapter;
   /**
    * Created once per fragment and passed to each adapter built in setupViews. Rename requests
    * arrive through its long-click callback.
    */
   private final RenameListener itemListener;
   /**
    * The adapter reads this same object. Only the posted runnable in initData mutates it, clearing
    * and refilling it in place.
    */
   private final ArrayList<LocalVideo> videoList;
   /**
    * Videos chosen for deletion. initData rebuilds it from the freshly loaded objects after each
    * reload.
    */
   private final ArrayList<LocalVideo> selectedList;
   /**
    * Loaded from the preference in onCreateView. GuideClickListener sets it to false when the
    * guide is dismissed.
    */
   private boolean showGuide;
   /**
    * Handler() binds to the looper of the thread that constructs the fragment. The background scan
    * posts its result through it.
    */
   private Handler handler;
   private HashMap viewCache;

   public LocalVideoFragment() {
      this.tag = LocalVideoFragment.class.getSimpleName();
      this.itemListener = new RenameListener();
      this.videoList = new ArrayList<>();
      this.selectedList = new ArrayList<>();
      this.handler = new Handler();
   }

   /**
    * Static accessors like this one let the listener classes reach private fields. Each returns
    * the live field, so getAdapter yields null until setupViews has run.
    */
   public static final LocalVideoListAdapter getAdapter(LocalVideoFragment fragment) {
      return fragment.adapter;
   }

   public static final void onDeleteClick(LocalVideoFragment fragment, View view) {
      fragment.showDeleteDialog(view);
   }

   public static final void setShowGuide(LocalVideoFragment fragment, boolean showGuide) {
      fragment.showGuide = showGuide;
   }

   public static final Handler getHandler(LocalVideoFragment fragment) {
      return fragment.handler;
   }

   /**
    * Asks before deleting the current selection. The destructive button runs four steps in order:
    * the adapter deletes the selected files, the storage line is recomputed from whatever
    * videoList then holds, the delete bar is hidden, and the adapter leaves select mode.
    */
   private final void showDeleteDialog(View view) {
      QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this.getContext());
      builder.setTitle(this.getString(R.string.tip));
      builder.setMessage(this.getString(R.string.tip_delete_video));
      builder.addAction(this.getString(R.string.cancel), DismissDialogListener.INSTANCE);
      builder.addAction(0, this.getString(R.string.delete), QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
         @Override
         public final void onClick(QMUIDialog dialog, int index) {
            getAdapter(LocalVideoFragment.this).deleteSelectedFiles();
            refreshMemoryInfo(LocalVideoFragment.this);
            exitSelectMode(LocalVideoFragment.this);
            getAdapter(LocalVideoFragment.this).exitSelectMode();
            dialog.dismiss();
         }
      });
      builder.create(R.style.QMUI_Dialog).show();
   }

   public static final ArrayList getSelectedList(LocalVideoFragment fragment) {
      return fragment.selectedList;
   }

   public static final ArrayList getVideoList(LocalVideoFragment fragment) {
      return fragment.videoList;
   }

   public static final View getRootView(LocalVideoFragment fragment) {
      return fragment.rootView;
   }

   public static final boolean getShowGuide(LocalVideoFragment fragment) {
      return fragment.showGuide;
   }

   public static final String getLogTag(LocalVideoFragment fragment) {
      return fragment.tag;
   }

   /**
    * Reloads on every resume, so files added or removed while the screen was away are picked up.
    */
   @Override
   public void onResume() {
      super.onResume();
      AppHelper.logTagged(this.tag, "onResume");
      this.initData();
   }

   private final void initData() {
      AppHelper.logTagged(this.tag, "initData");
      ((QMUIEmptyView) this.rootView.findViewById(ViewIds.empty_video)).show(true);
      // On the first resume videoList is still empty, so the no-data layout shows until the scan
      // posts. On later resumes the previous list stays visible in the meantime.
      this.setEmptyState(this.videoList.isEmpty());
      // Scans the video folder in the background, reusing cached entries from preferences
      final class LoadVideosTask extends Lambda implements Function0 {
         LoadVideosTask() {
            super(0);
         }

         @Override
         public Object invoke() {
            scanVideoFiles();
            return Unit.INSTANCE;
         }

         /**
          * Runs on a background thread and fills a new list, which the posted runnable below puts
          * into the shared list before it notifies the adapter.
          */
         public final void scanVideoFiles() {
            // A separate list is filled here, not videoList, because this code runs off the main
            // thread while the adapter may be reading videoList.
            final ArrayList<LocalVideo> videos = new ArrayList<>();
            File mVDir = new File(StoragePathObserver.getRecorderDir());
            // If the folder is missing, no cache is read or written. An empty list is posted,
            // which clears the shown list.
            if (mVDir.isDirectory()) {
               long st = System.currentTimeMillis();
               // The cache is one JSON LocalVideoData string under a single preference key. A
               // missing or unparsable value leaves dataList null, and every file is then built as
               // a fresh entry.
               String localVideoStr = MyApplication.getLocalVideoSp().getString("local_video", null);
               Iterable<LocalVideo> dataList;
               if (localVideoStr != null) {
                  try {
                     dataList = AppHelper.getGson().fromJson(localVideoStr, LocalVideoData.class).getLocalVideoList();
                  } catch (Throwable e) {
                     dataList = null;
                  }
               } else {
                  dataList = null;
               }

               // listFiles returns null on an I/O error; that case is treated like an empty
               // folder.
               File[] files = mVDir.listFiles();
               if (files != null) {
                  for (File file : files) {
                     if (file.isFile()) {
                        String fileName = file.getName();
                        // The suffix test is case-sensitive because ignoreCase is false, so
                        // "a.MP4" is skipped. Subfolders were already excluded by the isFile test.
                        if (StringsKt.endsWith(fileName, ".mp4", false)) {
                           boolean exists = false;
                           if (dataList != null) {
                              for (LocalVideo video : dataList) {
                                 // First try: reuse a cached entry whose name, size and
                                 // last-modified time all equal the file's. An unchanged file
                                 // therefore needs no id computed.
                                 if (Intrinsics.areEqual(video.getVideo_name(), file.getName()) && video.getVideo_size() == file.length() && video.getVideo_create_time() == file.lastModified()) {
                                    videos.add(video);
                                    exists = true;
                                 }
                              }
                           }

                           if (!exists) {
                              // Second try: match the id from FileUtilsKt.toHexString against
                              // cached ids. This finds a cached entry even when its name, size or
                              // time no longer match.
                              String fileId = FileUtilsKt.toHexString(file);
                              if (dataList != null) {
                                 for (LocalVideo video : dataList) {
                                    if (Intrinsics.areEqual(video.getVideo_id(), fileId)) {
                                       videos.add(video);
                                       exists = true;
                                    }
                                 }
                              }

                              if (!exists) {
                                 // No cached match, so a new entry is built from the file's time,
                                 // id, name, absolute path and size, and it starts unselected.
                                 videos.add(new LocalVideo(file.lastModified(), 0L, null, fileId, file.getName(), file.getAbsolutePath(), file.length(), false, 134, null));
                              }
                           }
                        }
                     }
                  }
               }

               List list = videos;
               // Only lists with two or more items need sorting. ModifiedTimeComparator puts the
               // newest first.
               if (list.size() > 1) {
                  CollectionsKt.sortWith(list, new ModifiedTimeComparator());
               }

               // The rebuilt list replaces the whole cache, so entries for files no longer on disk
               // drop out. apply() writes the preference asynchronously.
               MyApplication.getLocalVideoSp().edit().putString("local_video", AppHelper.getGson().toJson(new LocalVideoData(videos))).apply();
               // Logs the scan and cache-write time in milliseconds.
               AppHelper.logPrint("耗时间：" + (System.currentTimeMillis() - st));
            }

            AppHelper.logTagged(getLogTag(LocalVideoFragment.this), "initData lists = " + videos.toString());
            // Select flags stored in the cache are cleared here. The posted step sets them again
            // only for ids still in selectedList.
            for (LocalVideo video : videos) {
               video.setSelect(false);
            }

            // Every list and view change happens inside this runnable, on the handler's thread.
            getHandler(LocalVideoFragment.this).post(new Runnable() {
               @Override
               public final void run() {
                  // A fragment that has left its activity has no views or strings to update.
                  if (!isAdded()) {
                     return;
                  }
                  // Cleared and refilled instead of reassigned, because the adapter holds this
                  // same list object.
                  getVideoList(LocalVideoFragment.this).clear();
                  getVideoList(LocalVideoFragment.this).addAll(videos);
                  ((QMUIEmptyView) getRootView(LocalVideoFragment.this).findViewById(ViewIds.empty_video)).hide();
                  // Recomputes the count, size and storage figures from the new list, which also
                  // switches the empty-state layout.
                  refreshMemoryInfo(LocalVideoFragment.this);
                  // Restore the previous selection by file id after reloading
                  if (getSelectedList(LocalVideoFragment.this).size() != 0) {
                     Iterable<LocalVideo> selected = getSelectedList(LocalVideoFragment.this);
                     // Ids are collected first because selectedList still holds the old objects
                     // that the reload replaced. Matching ids picks out the new objects.
                     ArrayList selectedFileIdList = new ArrayList(CollectionsKt.collectionSizeOrDefault(selected, 10));
                     for (LocalVideo video : selected) {
                        selectedFileIdList.add(video.getVideo_id());
                     }

                     getSelectedList(LocalVideoFragment.this).clear();
                     for (LocalVideo video : (ArrayList<LocalVideo>) getVideoList(LocalVideoFragment.this)) {
                        // Example: clip A was selected before the resume and is still on disk with
                        // the same id, so its new object is marked and put back in selectedList. A
                        // clip deleted in the meantime simply drops out.
                        if (selectedFileIdList.contains(video.getVideo_id())) {
                           video.setSelect(true);
                           getSelectedList(LocalVideoFragment.this).add(video);
                        }
                     }
                  }

                  // Notified only after the selection is restored, so rows bind with the correct
                  // checked state.
                  getAdapter(LocalVideoFragment.this).notifyDataSetChanged();
                  // The guide overlay is hidden whenever there are videos or the guide is spent.
                  // It stays only when the list is empty and showGuide is still true.
                  if (!getVideoList(LocalVideoFragment.this).isEmpty() || !getShowGuide(LocalVideoFragment.this)) {
                     ((ImageView) getRootView(LocalVideoFragment.this).findViewById(ViewIds.iv_guide_finger)).clearAnimation();
                     RelativeLayout guideLayout = (RelativeLayout) getRootView(LocalVideoFragment.this).findViewById(ViewIds.rl_guide_main);
                     guideLayout.setVisibility(View.GONE);
                  }
               }
            });
         }
      }
      AppHelper.executeAsync(new LoadVideosTask());
   }

   /**
    * Fills the storage line and bar. It shows the count and summed size of listed videos in MB,
    * free and total device storage in GB, and percent used on the bar.
    */
   private final void updateMemoryProgress() {
      int count;
      long usedBytes;
      if (this.videoList.isEmpty()) {
         usedBytes = 0L;
         count = 0;
      } else {
         count = this.videoList.size();
         usedBytes = 0L;
         for (LocalVideo video : this.videoList) {
            usedBytes += video.getVideo_size();
         }
      }

      long availableBytes = AppHelper.getAvailableBytes$default(null, 1, null);
      long totalBytes = AppHelper.getTotalBytes$default(null, 1, null);
      AppHelper.logTagged(this.tag, "initProgressbar availableSize = " + availableBytes + " totalSize = " + totalBytes);
      // Percent of storage in use. For example 64 GB total with 16 GB free gives 75, and none free
      // gives 100. Zero or unknown totals show 0 instead of dividing by zero.
      int progress = totalBytes > 0L && availableBytes >= 0L ? (int) (100 * (totalBytes - availableBytes) / totalBytes) : 0;
      DecimalFormat formatter = new DecimalFormat("0.0");
      // Listed videos use 1024² bytes per unit with one decimal, e.g. 5,242,880 bytes shows as
      // 5.0.
      String usedStr = formatter.format((double) usedBytes / (double) 1024 / (double) 1024);
      // Free and total storage use 1024³ bytes per unit, e.g. 17,179,869,184 bytes free shows as
      // 16.0.
      String availableStr = formatter.format((double) availableBytes / (double) 1024 / (double) 1024 / (double) 1024);
      String totalStr = formatter.format((double) totalBytes / (double) 1024 / (double) 1024 / (double) 1024);
      TextView memoryText = (TextView) this.rootView.findViewById(ViewIds.record_video_memory_tv);
      memoryText.setText(this.getString(R.string.local_video_memory_size, count, usedStr, availableStr, totalStr));
      ProgressBar memoryProgress = (ProgressBar) this.rootView.findViewById(ViewIds.record_video_memory_progress);
      memoryProgress.setProgress(progress);
      // Every storage refresh also switches between the list and the no-data layout.
      this.setEmptyState(this.videoList.isEmpty());
   }

   public static final void refreshMemoryInfo(LocalVideoFragment fragment) {
      fragment.updateMemoryProgress();
   }

   private final void setupViews() {
      // Runs once per onCreateView and needs rootView already set. It wires the delete-bar buttons
      // and gives the query button a do-nothing listener. It also builds a new adapter over the
      // fragment's own two lists, so data outlives view recreation, and installs the guide tap
      // handler.
      View root = this.rootView;
      ((TextView) root.findViewById(ViewIds.delete_all_cancel)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            exitSelectMode(LocalVideoFragment.this);
            adapter.exitSelectMode();
         }
      });
      ((TextView) root.findViewById(ViewIds.delete_all_query)).setOnClickListener(EmptyClickListener.INSTANCE);
      ((TextView) root.findViewById(ViewIds.tv_delete)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            AppHelper.logTagged(getLogTag(LocalVideoFragment.this), "v == mDeleteAllIv");
            // With nothing selected, a toast is shown instead of the confirmation dialog.
            if (getSelectedList(LocalVideoFragment.this).isEmpty()) {
               ToastUtils.showShort(R.string.file_no_check);
            } else {
               onDeleteClick(LocalVideoFragment.this, it);
            }
         }
      });
      Context context = root.getContext();
      this.adapter = new LocalVideoListAdapter(context, this.videoList, this.selectedList, R.layout.record_local_video_list_item, this.itemListener);
      BaseRecyclerAdapter baseAdapter = this.adapter;
      // Row taps and long taps reach AdapterItemListener, which calls back into this adapter.
      baseAdapter.setOnItemClickListener(new AdapterItemListener(root, this));
      RecyclerView recyclerView = (RecyclerView) root.findViewById(ViewIds.rv_local_video);
      recyclerView.setAdapter(this.adapter);
      RecyclerView layoutTarget = (RecyclerView) root.findViewById(ViewIds.rv_local_video);
      context = root.getContext();
      layoutTarget.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
      RecyclerView decorationTarget = (RecyclerView) root.findViewById(ViewIds.rv_local_video);
      FragmentActivity activity = this.getActivity();
      decorationTarget.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
      // The counter lives in a one-field holder so the listener can change it. It restarts at zero
      // whenever the views are rebuilt.
      Ref.IntRef count = new Ref.IntRef();
      count.element = 0;
      ((RelativeLayout) root.findViewById(ViewIds.rl_guide_main)).setOnClickListener(new GuideClickListener(root, count, this));
   }

   /**
    * Only hides the delete bar. Callers in this file also call adapter.exitSelectMode to leave the
    * adapter's mode.
    */
   public static final void exitSelectMode(LocalVideoFragment fragment) {
      fragment.hideLongClickDelete();
   }

   /**
    * Exactly one of the no-data layout and the list layout is visible after this call.
    */
   private final void setEmptyState(boolean empty) {
      View root = this.rootView;
      if (empty) {
         FrameLayout noDataLayout = (FrameLayout) root.findViewById(ViewIds.no_video_data_layout);
         noDataLayout.setVisibility(View.VISIBLE);
         LinearLayout listLayout = (LinearLayout) root.findViewById(ViewIds.list_view_layout);
         listLayout.setVisibility(View.GONE);
      } else {
         FrameLayout noDataLayout = (FrameLayout) root.findViewById(ViewIds.no_video_data_layout);
         noDataLayout.setVisibility(View.GONE);
         LinearLayout listLayout = (LinearLayout) root.findViewById(ViewIds.list_view_layout);
         listLayout.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Hides both the long-click bar and the delete button. A later long tap shows only the button
    * again.
    */
   private final void hideLongClickDelete() {
      View root = this.rootView;
      RelativeLayout deleteLayout = (RelativeLayout) root.findViewById(ViewIds.long_click_delete_layout);
      deleteLayout.setVisibility(View.GONE);
      TextView deleteView = (TextView) root.findViewById(ViewIds.tv_delete);
      deleteView.setVisibility(View.GONE);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      MainActivity activity = (MainActivity) this.getActivity();
      View view = inflater.inflate(R.layout.fragment_video, null);
      this.rootView = view;
      // setupViews reads rootView, so rootView must be assigned first.
      this.setupViews();
      // Defaults to true until showGuideIfEmpty stores false in the preference.
      this.showGuide = AppHelper.getBooleanPref("show_notification_guide", true);
      return this.rootView;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   public void clearViewCache() {
      if (this.viewCache != null) {
         this.viewCache.clear();
      }
   }

   /**
    * Returns true when the press was used to leave select mode, after hiding the bar and clearing
    * the adapter's mode. Returns false otherwise.
    */
   public final boolean handleBackPressed() {
      AppHelper.logTagged(this.tag, "mVList: " + this.videoList.size());
      AppHelper.logTagged(this.tag, "mVList: " + this.videoList);
      if (this.adapter.isSelectMode()) {
         this.hideLongClickDelete();
         this.adapter.exitSelectMode();
         return true;
      } else {
         return false;
      }
   }

   /**
    * Shows the guide only when there are no videos and showGuide is true. The preference is set to
    * false at once, so later fragment instances start with showGuide false, while this instance
    * keeps its field until the guide is tapped away.
    */
   public final void showGuideIfEmpty() {
      if (this.videoList.isEmpty() && this.showGuide) {
         AppHelper.putBooleanPref("show_notification_guide", false);
         // The finger fades between 20% and full opacity over 800 ms, reversing repeatedly until
         // clearAnimation is called.
         AlphaAnimation animation = new AlphaAnimation(0.2F, 1.0F);
         animation.setDuration(800L);
         animation.setRepeatCount(Animation.INFINITE);
         animation.setRepeatMode(Animation.REVERSE);
         ((ImageView) this.rootView.findViewById(ViewIds.iv_guide_finger)).startAnimation(animation);
         RelativeLayout guideLayout = (RelativeLayout) this.rootView.findViewById(ViewIds.rl_guide_main);
         guideLayout.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Handles rename requests that arrive through the adapter's long-click callback. name is the
    * new title without the extension.
    */
   private final class RenameListener implements ItemActionListener {
      public RenameListener() {
      }

      @Override
      public void onItemClicked(int position, String videoId) {
      }

      @Override
      public void onItemLongClicked(int position, String name) {
         int msgid = 0;
         // An empty name is rejected, and so is a name over 70 characters; e.g. a 71-character
         // name gets the too-long message.
         if (TextUtils.isEmpty(name)) {
            msgid = R.string.video_title_not_null;
         } else if (name.length() > 70) {
            msgid = R.string.character_of_title_more_than_70;
         } else {
            // position indexes videoList directly, so it must match the adapter's current row
            // order.
            LocalVideo video = LocalVideoFragment.this.videoList.get(position);
            String path = video.getPath();
            if (path == null || StringsKt.isBlank(path)) {
               return;
            }

            File oldFile = new File(video.getPath());
            AppHelper.logPrint("oldFile: " + oldFile.getAbsolutePath());
            // The new file stays in the same folder with .mp4 appended, e.g. renaming /dir/a.mp4
            // to clip gives /dir/clip.mp4.
            File newFile = new File(oldFile.getParent() + File.separator + name + ".mp4");
            AppHelper.logPrint("newFile: " + newFile.getAbsolutePath());
            if (!oldFile.exists()) {
               ToastUtils.showShort(R.string.file_not_exist);
               return;
            }

            // An existing target is never overwritten. The user is told, and nothing changes.
            if (newFile.exists()) {
               ToastUtils.showShort(name + ".mp4 " + LocalVideoFragment.this.getString(R.string.file_exist));
               return;
            }

            if (oldFile.renameTo(newFile)) {
               ToastUtils.showShort(R.string.rename_successful);
               // The entry is updated in place and only its row is rebound. The cached JSON picks
               // up the change on the next scan.
               video.setVideo_create_time(newFile.lastModified());
               video.setVideo_path(newFile.getAbsolutePath());
               video.setVideo_name(newFile.getName());
               getAdapter(LocalVideoFragment.this).notifyItemChanged(position);
               return;
            }

            newFile.delete();
            msgid = R.string.rename_failed;
         }

         // Reached only by the validation failures and by a failed rename. Success and the early
         // returns leave before this line.
         ToastUtils.showShort(msgid);
      }
   }
}
