/*
 * Shows screenshot files as image rows and manages a multi-select mode over them. The selection
 * lives in two places that must agree: each ScreenshotImage's selected flag and the selectedImages
 * list, which is shared by reference with the caller and with SelectClickListener. startSelectMode
 * and exitSelectMode reset both and redraw every row, while a single toggle goes through
 * SelectClickListener with no redraw. deleteSelectedFiles removes deleted files from both the
 * selection and the displayed data.
 */
package com.dravelor.gamerecorder.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.dravelor.gamerecorder.ViewIds;
import com.dravelor.gamerecorder.model.ScreenshotImage;
import com.dravelor.gamerecorder.ui.ImagePreviewActivity;
import com.xrecorder.screenrecorder.gamerecorder.R;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.fendefen.meinv.util.AppHelper;

public final class ScreenshotListAdapter extends BaseRecyclerAdapter<ScreenshotImage> {
    private final Context context;
    private boolean selectMode;
    /**
     * Stored as passed in, so the caller sees every add and remove made here or by
     * SelectClickListener.
     */
    private final List<ScreenshotImage> selectedImages;

    public ScreenshotListAdapter(Context context, List<ScreenshotImage> imageList, List<ScreenshotImage> selectImages, int i) {
        super(context, imageList, i);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(imageList, "mImageList");
        Intrinsics.checkParameterIsNotNull(selectImages, "mSelectImages");
        this.context = context;
        this.selectedImages = selectImages;
    }

    /**
     * Opens the preview screen for the file at data index i; the holder is only null-checked.
     */
    public final void openPreview(int i, ItemViewHolder itemViewHolder) {
        Intrinsics.checkParameterIsNotNull(itemViewHolder, "holder");
        String absolutePath = this.data.get(i).getFile().getAbsolutePath();
        Intrinsics.checkExpressionValueIsNotNull(absolutePath, "mData[position].file.absolutePath");
        ImagePreviewActivity.Companion.start(this.context, absolutePath, true, false);
    }

    @Override
    public void bindItem(ItemViewHolder itemViewHolder, ScreenshotImage screenshotImage, int i) {
        Intrinsics.checkParameterIsNotNull(itemViewHolder, "holder");
        Intrinsics.checkParameterIsNotNull(screenshotImage, "image");
        View view = itemViewHolder.itemView;
        // Glide loads the image from a file URI built from the file's absolute path.
        Glide.with(view.getContext()).load(Uri.fromFile(new File(screenshotImage.getFile().getAbsolutePath()))).into((ImageView) view.findViewById(ViewIds.iv_pre));
        ImageView imageView = (ImageView) view.findViewById(ViewIds.iv_selected);
        Intrinsics.checkExpressionValueIsNotNull((Object) imageView, "iv_selected");
        // The selection badge shows only in select mode.
        imageView.setVisibility(this.selectMode ? View.VISIBLE : View.GONE);
        // A new listener is created on each bind so it captures the image currently shown in this
        // recycled row.
        imageView.setOnClickListener(new SelectClickListener(view, this, screenshotImage));
        imageView.setSelected(screenshotImage.isSelected());
        View mask = view.findViewById(ViewIds.view_mask);
        Intrinsics.checkExpressionValueIsNotNull(mask, "view_mask");
        // The mask follows the selected flag whatever the mode is, so hiding it outside select
        // mode depends on exitSelectMode clearing every flag.
        mask.setVisibility(screenshotImage.isSelected() ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing if select mode is already on. Otherwise the item at index i becomes the only
     * selection; for example, starting on index 4 leaves selectedImages holding just data item 4.
     */
    public final void startSelectMode(int i, ItemViewHolder itemViewHolder) {
        Intrinsics.checkParameterIsNotNull(itemViewHolder, "holder");
        if (!this.selectMode) {
            this.selectMode = true;
            // Clearing first drops selections left over from an earlier session, so the flags and
            // the list start in step.
            this.selectedImages.clear();
            for (ScreenshotImage item : this.data) {
                item.setSelected(false);
            }
            this.selectedImages.add(this.data.get(i));
            this.data.get(i).setSelected(true);
            // A full redraw is needed because the badge visibility of every row depends on the
            // mode.
            notifyDataSetChanged();
        }
    }

    /**
     * Deletes every selected file and removes it from both the selection and data. It does not
     * notify the adapter, so the rows on screen change only once notifyDataSetChanged or a similar
     * call runs.
     */
    public final void deleteSelectedFiles() {
        boolean removed;
        AppHelper.logTagged("LocalVideoListAdapter", "deleteSelectFile");
        Iterator<ScreenshotImage> it = this.selectedImages.iterator();
        boolean anyDeleted = false;
        while (it.hasNext()) {
            ScreenshotImage next = it.next();
            // A file that is already missing counts as deleted, so its entry is still removed from
            // both lists.
            if (!next.getFile().exists()) {
                removed = true;
            } else {
                removed = next.getFile().delete();
            }
            if (removed) {
                // it.remove keeps the iteration valid. A failed delete leaves the image selected;
                // for example, three selected files with one failure leave one entry in
                // selectedImages.
                it.remove();
                anyDeleted = true;
                List<ScreenshotImage> list = this.data;
                Intrinsics.checkExpressionValueIsNotNull((Object) list, "mData");
                Iterator<ScreenshotImage> it2 = list.iterator();
                ScreenshotImage match = null;
                while (true) {
                    if (it2.hasNext()) {
                        ScreenshotImage next2 = it2.next();
                        // Matches by absolute path rather than equals, because equals would also
                        // compare the selected flag.
                        if (Intrinsics.areEqual((Object) next2.getFile().getAbsolutePath(), (Object) next.getFile().getAbsolutePath())) {
                            match = next2;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                list.remove(match);
            }
        }
        AppHelper.logTagged("LocalVideoListAdapter", "deleteSelectFile all: " + anyDeleted);
        // Success is reported if at least one file was removed, even when others failed.
        ToastUtils.showShort(anyDeleted ? R.string.delete_success : R.string.delete_fail);
    }

    public final boolean isSelectMode() {
        return this.selectMode;
    }

    public final List<ScreenshotImage> getSelectedImages() {
        return this.selectedImages;
    }

    /**
     * Leaves select mode and unselects every item, then redraws so that all badges and masks
     * disappear.
     */
    public final void exitSelectMode() {
        this.selectMode = false;
        this.selectedImages.clear();
        for (ScreenshotImage item : this.data) {
            item.setSelected(false);
        }
        notifyDataSetChanged();
    }

    public final boolean isSelectedEmpty() {
        return this.selectedImages.size() == 0;
    }
}
