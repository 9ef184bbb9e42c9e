package com.dravelor.gamerecorder.adapter;

import android.view.View;
import android.widget.ImageView;

import com.dravelor.gamerecorder.ViewIds;
import com.dravelor.gamerecorder.model.ScreenshotImage;

import kotlin.jvm.internal.Intrinsics;

/**
 * Toggles one image's selection from its badge, updating the mask, the badge and the adapter's
 * selected list together.
 */
final class SelectClickListener implements View.OnClickListener {
    final LocalVideoListAdapter2 this$0;
    final ScreenshotImage $image;
    final View $this_bindItem;

    SelectClickListener(View view, LocalVideoListAdapter2 localVideoListAdapter2, ScreenshotImage screenshotImage) {
        this.$this_bindItem = view;
        this.this$0 = localVideoListAdapter2;
        this.$image = screenshotImage;
    }

    @Override
    public final void onClick(View view) {
        // The list is updated from the old flag before it is flipped on line 280, so the add and
        // remove steps must stay above that flip.
        if (this.$image.isSelected()) {
            View view2 = this.$this_bindItem;
            View findViewById = view2.findViewById(ViewIds.view_mask);
            Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "view_mask");
            findViewById.setVisibility(8);
            this.this$0.getSelectedImages().remove(this.$image);
        } else {
            View view3 = this.$this_bindItem;
            View findViewById2 = view3.findViewById(ViewIds.view_mask);
            Intrinsics.checkExpressionValueIsNotNull((Object) findViewById2, "view_mask");
            findViewById2.setVisibility(0);
            this.this$0.getSelectedImages().add(this.$image);
        }
        this.$image.setSelected(!this.$image.isSelected());
        View view4 = this.$this_bindItem;
        ImageView imageView = (ImageView) view4.findViewById(ViewIds.iv_selected);
        Intrinsics.checkExpressionValueIsNotNull((Object) imageView, "iv_selected");
        imageView.setSelected(this.$image.isSelected());
    }
}
