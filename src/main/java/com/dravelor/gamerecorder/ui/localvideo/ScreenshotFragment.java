/*
 * Shows the screenshots folder as a three-column grid and lets the user select and delete
 * pictures. Each resume rescans the folder into the screenshots list, sorts it newest first and
 * hands it, with the selection list, to one adapter built when the view is created. A long press
 * enters select mode and shows the delete button, which opens a confirmation dialog whose delete
 * action removes the selected files, refreshes the count and leaves select mode. The static
 * accessors let the separate listener classes reach the adapter, root view and private helpers.
 */
package com.dravelor.gamerecorder.ui.localvideo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.dravelor.gamerecorder.MainActivity;
import com.dravelor.gamerecorder.ViewIds;
import com.dravelor.gamerecorder.adapter.ScreenshotListAdapter;
import com.dravelor.gamerecorder.model.ScreenshotImage;
import com.dravelor.gamerecorder.g.b.StoragePathObserver;
import com.xrecorder.screenrecorder.gamerecorder.R;

import org.fendefen.meinv.util.AppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class ScreenshotFragment
        extends Fragment {

    /**
     * Cleared by clearViewCache when the fragment's view is destroyed.
     */
    private HashMap cachedViews;

    private final String TAG = ScreenshotFragment.class.getSimpleName();
    private ScreenshotListAdapter adapter;
    /**
     * Rebuilt from disk on every resume; this same list object is passed to the adapter when it is
     * built.
     */
    private final ArrayList<ScreenshotImage> screenshots = new ArrayList<>();
    /**
     * Holds the items the user has selected; after each reload it is rebuilt to point at the new
     * objects for the same files.
     */
    private final ArrayList<ScreenshotImage> selectedScreenshots = new ArrayList<>();
    private View rootView;

    // Accessors used by the listener classes
    public static final ScreenshotListAdapter getAdapter(ScreenshotFragment fragment) {
        return fragment.adapter;
    }

    /**
     * Lets the delete-button listener open the private confirmation dialog.
     */
    public static final void onDeleteAllClick(ScreenshotFragment fragment, View view) {
        fragment.showDeleteDialog(view);
    }

    public static final View getRootView(ScreenshotFragment fragment) {
        return fragment.rootView;
    }

    public static final String getLogTag(ScreenshotFragment fragment) {
        return fragment.TAG;
    }

    /**
     * Recounts from the screenshots list and switches between the list and the empty layout.
     */
    public static final void refreshCount(ScreenshotFragment fragment) {
        fragment.updateCountText();
    }

    private final void showDeleteDialog(View view) {
        QMUIDialog.MessageDialogBuilder messageBuilder = new QMUIDialog.MessageDialogBuilder(getContext());
        messageBuilder.setTitle(getString(R.string.tip));
        // The message is formatted with the selection size, so three selected pictures put 3 into
        // the tip_delete_pic string.
        messageBuilder.setMessage(getString(R.string.tip_delete_pic, new Object[]{this.selectedScreenshots.size()}));
        messageBuilder.addAction(getString(R.string.cancel), DismissClickListener.INSTANCE);
        // Delete is styled as the negative action; its handler deletes the selected files,
        // recounts so an emptied folder shows the empty layout, hides the delete button, leaves
        // select mode and then dismisses the dialog.
        messageBuilder.addAction(0, getString(R.string.delete), QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                ScreenshotFragment.getAdapter(ScreenshotFragment.this).deleteSelectedFiles();
                ScreenshotFragment.refreshCount(ScreenshotFragment.this);
                TextView deleteView = (TextView) ScreenshotFragment.getRootView(ScreenshotFragment.this).findViewById(ViewIds.tv_delete);
                deleteView.setVisibility(View.GONE);
                ScreenshotFragment.getAdapter(ScreenshotFragment.this).exitSelectMode();
                dialog.dismiss();
            }
        });
        messageBuilder.create(R.style.QMUI_Dialog).show();
    }

    /**
     * Rescans the screenshot directory into the screenshots list while a loading view is shown,
     * then updates the count, restores any earlier selection and tells the adapter the data
     * changed.
     */
    private final void loadScreenshots() {
        AppHelper.logTagged(this.TAG, "initData");
        ((QMUIEmptyView) this.rootView.findViewById(ViewIds.empty_screenshot)).show(true);
        this.screenshots.clear();
        File dir = new File(StoragePathObserver.getScreenshotDir());
        // If the path is not a directory the list stays empty, the count reads 0 and the empty
        // layout appears.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            // listFiles returns null on an I/O error or when the path cannot be listed; then the
            // list stays empty.
            if (files != null) {
                ArrayList<File> imageFiles = new ArrayList<>();
                for (File file : files) {
                    boolean isImage;
                    // Only regular files ending in .jpg or .png are kept; the check is
                    // case-sensitive, so shot.JPG is skipped.
                    if (file.isFile()) {
                        if (!file.getName().endsWith(".jpg")) {
                            if (!file.getName().endsWith(".png")) {
                                isImage = false;
                            } else {
                                isImage = true;
                            }
                        } else {
                            isImage = true;
                        }
                    } else {
                        isImage = false;
                    }

                    if (isImage) {
                        imageFiles.add(file);
                    }
                }

                for (File file : imageFiles) {
                    this.screenshots.add(new ScreenshotImage(file, false));
                }
            }

            List<ScreenshotImage> list = this.screenshots;
            if (list.size() > 1) {
                Collections.sort(list, new NewestFirstComparator<ScreenshotImage>());
            }
        }

        ((QMUIEmptyView) this.rootView.findViewById(ViewIds.empty_screenshot)).hide();
        this.updateCountText();
        // Selection is matched by absolute file because the reload made new objects; if a.jpg and
        // b.jpg were selected and b.jpg was deleted elsewhere, only the new a.jpg item is marked
        // and kept.
        if (this.selectedScreenshots.size() != 0) {
            // Restore the selection for files that are still present
            ArrayList<File> selectedFiles = new ArrayList<>(this.selectedScreenshots.size());
            for (ScreenshotImage image : this.selectedScreenshots) {
                selectedFiles.add(image.getFile().getAbsoluteFile());
            }

            // Cleared before refilling so the list holds only objects from the new scan, never
            // stale ones.
            this.selectedScreenshots.clear();
            for (ScreenshotImage image : this.screenshots) {
                if (selectedFiles.contains(image.getFile().getAbsoluteFile())) {
                    image.setSelected(true);
                    this.selectedScreenshots.add(image);
                }
            }
        }

        // Runs after both lists are final so the adapter draws items with their restored selected
        // flags.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Must run after the screenshots list is filled, since both the count text and the empty-state
     * switch read its size.
     */
    private final void updateCountText()
    {
        TextView countView = (TextView) this.rootView.findViewById(ViewIds.tv_screenshot_count);
        countView.setText(this.getString(R.string.screenshot_memory_size, new Object[]{this.screenshots.size()}));
        this.showEmptyState(this.screenshots.isEmpty());
    }

    /**
     * Wires the bottom bar buttons and builds the adapter and grid; it runs from onCreateView, so
     * the adapter exists before onResume calls loadScreenshots.
     */
    private final void initViews()
    {
        View root = this.rootView;
        ((TextView) root.findViewById(ViewIds.delete_all_cancel)).setOnClickListener(new DeleteAllCancelListener(root, this));

        ((TextView) root.findViewById(ViewIds.delete_all_query)).setOnClickListener(NoOpClickListener.INSTANCE);
        ((TextView) root.findViewById(ViewIds.tv_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AppHelper.logTagged(ScreenshotFragment.this.TAG, "v == mDeleteAllIv");
                // With nothing selected the user only sees a toast; otherwise the confirmation
                // dialog opens.
                if (ScreenshotFragment.getAdapter(ScreenshotFragment.this).isSelectedEmpty()) {
                    ToastUtils.showShort(R.string.screenshot_no_check);
                } else {
                    ScreenshotFragment fragment = ScreenshotFragment.this;
                    ScreenshotFragment.onDeleteAllClick(fragment, it);
                }
            }

        });

        Context context = root.getContext();
        // The adapter receives both shared lists and the item layout; its item listener handles
        // taps and long presses.
        this.adapter = new ScreenshotListAdapter(context, this.screenshots, this.selectedScreenshots, R.layout.record_screenshot_list_item);
        this.adapter.setOnItemClickListener(new ScreenshotItemListener(root, this));

        RecyclerView listView = (RecyclerView) root.findViewById(ViewIds.rv_local_video);
        listView.setAdapter(this.adapter);

        listView = (RecyclerView) root.findViewById(ViewIds.rv_local_video);
        context = root.getContext();
        listView.setLayoutManager(new GridLayoutManager(context, 3));

        listView = (RecyclerView) root.findViewById(ViewIds.rv_local_video);
        FragmentActivity activity = getActivity();
        listView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
    }

    /**
     * The empty layout and the list are always mutually exclusive.
     */
    private final void showEmptyState(boolean show) {
        View root = this.rootView;
        if (show) {
            FrameLayout emptyLayout = (FrameLayout) root.findViewById(ViewIds.no_video_data_layout);
            emptyLayout.setVisibility(View.VISIBLE);
            LinearLayout listLayout = (LinearLayout) root.findViewById(ViewIds.list_view_layout);
            listLayout.setVisibility(View.GONE);
        } else {
            FrameLayout emptyLayout = (FrameLayout) root.findViewById(ViewIds.no_video_data_layout);
            emptyLayout.setVisibility(View.GONE);
            LinearLayout listLayout = (LinearLayout) root.findViewById(ViewIds.list_view_layout);
            listLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainActivity mActivity = (MainActivity) getActivity();
        this.rootView = inflater.inflate(com.xrecorder.screenrecorder.gamerecorder.R.layout.fragment_screenshot, null);
        this.initViews();
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached view references together with the destroyed view.
        this.clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.logTagged(this.TAG, "onResume");
        // Reloading on each resume picks up screenshots taken or deleted while the fragment was in
        // the background.
        this.loadScreenshots();
    }

    public void clearViewCache() {
        if (this.cachedViews != null) {
            this.cachedViews.clear();
        }

    }

    /**
     * Returns true only when it actually left select mode, hiding the delete button first; when
     * not selecting it changes nothing and returns false, so the caller can tell whether anything
     * was undone.
     */
    public final boolean exitEditMode() {
        AppHelper.logPrint("mVList: " + this.screenshots.size());
        AppHelper.logPrint("mVList: " + this.screenshots);
        ScreenshotListAdapter adapter = this.adapter;

        boolean ret;
        if (adapter.isSelectMode()) {
            TextView tv = (TextView) this.rootView.findViewById(ViewIds.tv_delete);
            tv.setVisibility(View.GONE);
            this.adapter.exitSelectMode();
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }
}
