/*
 * Shows the inflated widget_hiderview_ll layout as its own overlay window through the
 * WindowManager. The window is centred horizontally at the top of the screen and slides upward
 * from the bottom edge over 200 ms. show adds the view and starts the slide; hide cancels the
 * slide and removes the window. Both use getParent to tell whether the view is attached, so
 * repeated calls of either one are ignored.
 */
package com.dravelor.gamerecorder.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.xrecorder.screenrecorder.gamerecorder.R;

public class HiderView extends LinearLayout {
    private WindowManager windowManager;

    /**
     * Created anew on each show; the update listener rewrites its y on every frame.
     */
    public WindowManager.LayoutParams layoutParams;

    private int offset;
    private ValueAnimator animator;
    private Context context;



    public HiderView(Context context) {
        super(context);
        new LinearInterpolator();

        this.context = context;

        inflateLayout();

    }

    private void inflateLayout() {
        inflate(context, R.layout.widget_hiderview_ll, this);
    }

    public void show() {
        // Adding an already attached view to the WindowManager fails, so a second show does
        // nothing.
        if (getParent() != null) {
            return;
        }

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        // Both canDrawOverlays branches pick the same type: TYPE_APPLICATION_OVERLAY from API 26,
        // and TYPE_SYSTEM_ALERT below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getContext())) {
                if (Build.VERSION.SDK_INT >= 26) {// android O
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
            } else {
                if (Build.VERSION.SDK_INT >= 26) {// android O
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
            }
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // The window takes no key focus, and touches outside it go to the windows behind.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        final int viewHeight = windowManager.getDefaultDisplay().getHeight();
        // Starts at y equal to the display height, below the visible area, until the first frame
        // moves it.
        layoutParams.y = viewHeight;

        windowManager.addView(this, layoutParams);
        animator = ValueAnimator.ofInt(0, viewHeight / 4);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (int) animation.getAnimatedValue();
                // y is measured from the top. For example, a 1920 px display and a 100 px view go
                // from 1820 at offset 0 to 1340 at offset 480, which is a quarter of the display
                // height.
                layoutParams.y = viewHeight - getHeight() - offset;
                windowManager.updateViewLayout(HiderView.this, layoutParams);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                windowManager.updateViewLayout(HiderView.this, layoutParams);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                windowManager.updateViewLayout(HiderView.this, layoutParams);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    public void hide() {
        if (getParent() != null) {
            // Cancelling first lets the cancel and end callbacks update the layout while the view
            // is still attached.
            if (animator.isRunning()) {
                animator.cancel();
            }
            windowManager.removeView(this);
        }
    }
}
