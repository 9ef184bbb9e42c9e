/*
 * Toggles one screenshot's selection when its badge is tapped. It updates the adapter's shared
 * selection list, the image's flag and the row's mask and badge directly, without asking the
 * adapter to redraw.
 */
package com.dravelor.gamerecorder.adapter;

import android.view.View;
import android.widget.ImageView;

import com.dravelor.gamerecorder.ViewIds;
import com.dravelor.gamerecorder.model.ScreenshotImage;

import kotlin.jvm.internal.Intrinsics;

final class SelectClickListener implements View.OnClickListener {
    final ScreenshotListAdapter adapter;
    final ScreenshotImage image;
    final View itemView;

    SelectClickListener(View itemView, ScreenshotListAdapter adapter, ScreenshotImage image) {
        this.itemView = itemView;
        this.adapter = adapter;
        this.image = image;
    }

    @Override
    public final void onClick(View view) {
        // The list is updated from the old flag before it is flipped below, so the add and
        // remove steps must stay above that flip.
        if (this.image.isSelected()) {
            View mask = this.itemView.findViewById(ViewIds.view_mask);
            Intrinsics.checkExpressionValueIsNotNull(mask, "view_mask");
            mask.setVisibility(View.GONE);
            this.adapter.getSelectedImages().remove(this.image);
        } else {
            View mask = this.itemView.findViewById(ViewIds.view_mask);
            Intrinsics.checkExpressionValueIsNotNull(mask, "view_mask");
            mask.setVisibility(View.VISIBLE);
            this.adapter.getSelectedImages().add(this.image);
        }
        // Because the flip comes after the list update, one tap on a selected image both removes
        // it from the list and clears its flag.
        this.image.setSelected(!this.image.isSelected());
        // The badge is found again in the item view and set from the new flag so that its selected
        // drawable state matches.
        ImageView badge = (ImageView) this.itemView.findViewById(ViewIds.iv_selected);
        Intrinsics.checkExpressionValueIsNotNull(badge, "iv_selected");
        badge.setSelected(this.image.isSelected());
    }
}
