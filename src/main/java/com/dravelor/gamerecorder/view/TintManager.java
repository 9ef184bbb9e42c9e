package com.dravelor.gamerecorder.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.BarUtils;

/**
 * Paints the status bar area of a translucent-status window: a view the height of the status bar
 * laid over the top of the decor view.
 */
public final class TintManager {
    private final View tintView;

    public TintManager(Activity activity) {
        // The decor view of an activity is a FrameLayout, which is why FrameLayout params with a
        // top gravity place the tint.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        this.tintView = new View(activity);
        // The height is read once, when the manager is built, and does not follow later changes.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        this.tintView.setLayoutParams(params);
        // Hidden until setStatusBarTintEnabled(true) is called.
        this.tintView.setVisibility(View.GONE);
        // Added last, so it is drawn over the window's content.
        decorView.addView(this.tintView);
    }

    public final void setStatusBarTintEnabled(boolean enabled) {
        this.tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public final void setStatusBarTintColor(int color) {
        this.tintView.setBackgroundColor(color);
    }

    /**
     * A resource of 0 clears the tint.
     */
    public final void setStatusBarTintResource(int resId) {
        this.tintView.setBackgroundResource(resId);
    }
}
