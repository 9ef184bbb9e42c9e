package com.dravelor.gamerecorder.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dravelor.gamerecorder.MainActivity;
import com.dravelor.gamerecorder.ViewIds;
import com.dravelor.gamerecorder.recorder.RecordManager;
import com.dravelor.gamerecorder.view.HiderView;
import com.xrecorder.screenrecorder.gamerecorder.R;

import org.fendefen.meinv.util.AppHelper;

/**
 * A floating logo in its own window that can be dragged, docks to the nearer side edge and on a tap
 * opens a menu over it at that edge. Subclasses supply the menus and the capture.
 */
public abstract class BaseFloatService extends Service {

    /**
     * getClass gives the running subclass, so log lines carry its name and not the base's.
     */
    protected final String TAG = getClass().getSimpleName();
    /** 0 hidden, 1 the logo shown, 2 the menu open. */
    protected int floatState;
    /**
     * This posts onto the main looper, so work such as the subclass's timers runs on the thread
     * that owns the windows.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /** The menus for a logo docked on the left edge and on the right edge. */
    protected View leftView;
    protected View rightView;
    protected View logoView;

    private View menuView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams logoParams;
    private HiderView hiderView;
    private ValueAnimator animator;
    /**
     * This starts true, so a logo that has never been dragged docks on the left.
     */
    private boolean dockedLeft = true;

    private final Runnable dockRunnable = new Runnable() {
        @Override
        public void run() {
            if (dockedLeft) {
                dockLeft(logoView);
            } else {
                dockRight(logoView);
            }
        }
    };

    /** Follows a drag, docks on release or hides on a drop onto the HiderView; a tap is a click. */
    private final View.OnTouchListener dragListener = new View.OnTouchListener() {
        // Raw coordinates are screen based and stay steady while the window moves under the
        // finger.
        private float downX, downY;
        private int startX, startY;
        private boolean dragging;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // On ACTION_DOWN these deltas still come from the last gesture and are not used.
            float dx = event.getRawX() - downX;
            float dy = event.getRawY() - downY;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = logoParams.x;
                    startY = logoParams.y;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The sum of both distances is held against the slop, e.g. dx 5 and dy 4 give
                    // 9. Below the slop a release counts as a tap.
                    if (!dragging && Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                        dragging = true;
                        // A running turn would keep setting translation and rotation while the
                        // logo is dragged.
                        if (animator != null) {
                            animator.cancel();
                        }
                        resetLogo(floatState, view);
                        if (hiderView == null) {
                            hiderView = new HiderView(BaseFloatService.this);
                        }
                        hiderView.show();
                    }
                    if (dragging) {
                        // Offsets are taken from the position at ACTION_DOWN, so the int casts do
                        // not pile up over many moves.
                        logoParams.x = startX + (int) dx;
                        logoParams.y = startY + (int) dy;
                        windowManager.updateViewLayout(view, logoParams);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        view.performClick();
                        break;
                    }
                    boolean drop = overHider(event);
                    int width = getResources().getDisplayMetrics().widthPixels;
                    // The logo's centre picks the edge. With a 1080 px screen and a 120 px logo, x
                    // 400 gives 460 < 540, so it docks left at x 0. x 500 gives 560, so it docks
                    // right at x 960.
                    dockedLeft = logoParams.x + view.getWidth() / 2 < width / 2;
                    logoParams.x = dockedLeft ? 0 : width - view.getWidth();
                    if (drop) {
                        // As COMMAND_HIDE would; the logo comes back docked.
                        onFloatHidden();
                    } else {
                        hiderView.hide();
                        windowManager.updateViewLayout(view, logoParams);
                        // The view is already laid out, so it docks at once, with no post.
                        dockRunnable.run();
                    }
                    break;
            }
            return true;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    /**
     * Adds the logo's window (kept where it was when shown again), while the app may draw over
     * other apps, and calls onFloatShown.
     */
    protected void onFloatExpanded() {
        // When already shown or not permitted, nothing is added, but onFloatShown is still called.
        if (floatState == 0 && mayDrawOverlays()) {
            // The view and params are built once and reused, so a logo shown again keeps its last
            // place.
            if (logoView == null) {
                logoView = createLogoView(LayoutInflater.from(this));
                logoView.setOnTouchListener(dragListener);
                logoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (floatState == 2) {
                            closeMenu();
                        } else {
                            openMenu();
                        }
                    }
                });
                logoParams = windowParams(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // This starts a third of the way down, e.g. y 800 on a 2400 px tall screen.
                logoParams.y = getResources().getDisplayMetrics().heightPixels / 3;
            }
            logoView.setVisibility(View.VISIBLE);
            windowManager.addView(logoView, logoParams);
            // Docking shifts the logo by a share of its width, known once it is laid out.
            logoView.post(dockRunnable);
            floatState = 1;
        }
        onFloatShown();
    }

    /** Removes every window this service added. */
    protected void onFloatHidden() {
        removeMenu();
        if (hiderView != null) {
            hiderView.hide();
        }
        // removeView throws for a view that is not attached, and the logo is attached only while
        // the state is not 0.
        if (floatState != 0) {
            windowManager.removeView(logoView);
        }
        floatState = 0;
    }

    private void openMenu() {
        if (!mayDrawOverlays()) {
            return;
        }
        onSmallViewTap(logoView);
        menuView = createMenuView(LayoutInflater.from(this));
        // Clicks are wired only when the subclass is itself the listener.
        if (this instanceof View.OnClickListener) {
            listenClicks(menuView);
        }
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // ACTION_OUTSIDE comes only because of FLAG_WATCH_OUTSIDE_TOUCH below. Other
                // events return false so the buttons still get them.
                if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
                    return false;
                }
                closeMenu();
                return true;
            }
        });
        WindowManager.LayoutParams params = windowParams(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        // The menu is measured before it is added so a right-side menu can sit flush with the
        // edge. On a 1080 px screen a 400 px menu goes to x 680.
        menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        params.x = dockedLeft ? 0 : getResources().getDisplayMetrics().widthPixels - menuView.getMeasuredWidth();
        params.y = logoParams.y;
        windowManager.addView(menuView, params);
        // The menu covers the logo with its own at the same edge.
        logoView.setVisibility(View.INVISIBLE);
        floatState = 2;
        // Each menu layout holds only one of the two logo ids.
        View logo = menuView.findViewById(ViewIds.iv_logo_left);
        if (logo == null) {
            logo = menuView.findViewById(ViewIds.iv_logo_right);
        }
        if (logo != null) {
            animate(logo, true, false);
        }
    }

    /** Takes the menu off and turns the floating logo back, docking it again. */
    protected void closeMenu() {
        // Nothing changes unless a menu was up.
        if (removeMenu()) {
            floatState = 1;
            logoView.setVisibility(View.VISIBLE);
            animate(logoView, false, true);
        }
    }

    private boolean removeMenu() {
        if (menuView == null) {
            return false;
        }
        windowManager.removeView(menuView);
        // dockedLeft also chose this menu in createMenuView, so the callback matches the menu's
        // side.
        if (dockedLeft) {
            onLeftViewDetached(menuView);
        } else {
            onRightViewDetached(menuView);
        }
        // Once cleared, a second call returns false and does not remove the view again.
        menuView = null;
        return true;
    }

    private void listenClicks(View view) {
        // Views without an id get no listener, but groups are still walked so ids deeper in are
        // reached.
        if (view.getId() != View.NO_ID) {
            view.setOnClickListener((View.OnClickListener) this);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                listenClicks(group.getChildAt(i));
            }
        }
    }

    /** Runs animateLogo with a rate falling from 1 to 0; a closing one docks the logo at the end. */
    private void animate(final View view, final boolean opening, final boolean floatView) {
        // cancel also runs onAnimationEnd, so a closing turn that is cut short still docks when
        // the state is 1.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(1f, 0f).setDuration(300L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animateLogo(view, opening, floatView, (Float) animation.getAnimatedValue());
            }
        });
        if (!opening) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The logo docks only if it is still just shown. A menu opened or a hide
                    // during the turn leaves it alone.
                    if (floatState == 1) {
                        dockRunnable.run();
                    }
                }
            });
        }
        animator.start();
    }

    private boolean overHider(MotionEvent event) {
        // The HiderView is centred across the width. With a 1080 px screen and a 300 px hider, the
        // drop area runs from x 390 to 690, from its top down.
        int left = (getResources().getDisplayMetrics().widthPixels - hiderView.getWidth()) / 2;
        return event.getRawY() >= hiderView.layoutParams.y
                && event.getRawX() >= left && event.getRawX() <= left + hiderView.getWidth();
    }

    /** From API 23 a window over other apps needs the user's leave. */
    private boolean mayDrawOverlays() {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this);
    }

    private WindowManager.LayoutParams windowParams(int flags) {
        // From API 26 an app's overlay window has to be TYPE_APPLICATION_OVERLAY, and
        // TYPE_SYSTEM_ALERT is kept for older versions.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                flags, PixelFormat.RGBA_8888);
        // x and y count from the top corner, which the docking sums rely on.
        params.gravity = Gravity.TOP | Gravity.START;
        return params;
    }

    /** The floating logo; the default is the screenshot button's. */
    protected View createLogoView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.float_logo_shot, null);
    }

    /** The menu to open now: by default the one for the edge the logo is docked on. */
    protected View createMenuView(LayoutInflater inflater) {
        return dockedLeft ? createLeftView(inflater) : createRightView(inflater);
    }

    protected abstract View createLeftView(LayoutInflater inflater);

    protected abstract View createRightView(LayoutInflater inflater);

    protected abstract void startScreenshot();

    protected void onFloatShown() {
    }

    protected void onSmallViewTap(View view) {
    }

    protected void onLeftViewDetached(View view) {
    }

    protected void onRightViewDetached(View view) {
    }

    /** Undoes the docked look when the logo is picked up. */
    protected void resetLogo(int state, View view) {
        view.setTranslationX(0f);
        view.setRotation(0f);
        view.setAlpha(1f);
    }

    /** Tucks a quarter of the logo behind the left edge and dims it. */
    protected void dockLeft(View view) {
        // A 120 px logo moves 30 px past the edge.
        view.setTranslationX(-view.getWidth() / 4f);
        view.setAlpha(0.5f);
    }

    protected void dockRight(View view) {
        view.setTranslationX(view.getWidth() / 4f);
        view.setAlpha(0.5f);
    }

    /**
     * One frame of the logo's turn while the menu opens (the menu's logo, floatView false) or
     * closes (the floating logo, floatView true); rate falls from 1 to 0.
     */
    protected void animateLogo(View view, boolean opening, boolean floatView, float rate) {
        view.setTranslationX(0f);
        view.setAlpha(1f);
        // Rate 1 gives a full 360 degree turn and 0 leaves it upright. Closing turns the other
        // way.
        view.setRotation((opening ? 360 : -360) * rate);
    }

    // Menu actions both services run for the same ids.

    /** MainActivity on a page: 0 the videos, 2 the settings. */
    protected void openMainPage(int page) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("checkPage", page);
        // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
        AppHelper.launchActivity(getApplicationContext(), MainActivity.class,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent);
    }

    protected void switchPause() {
        if (!RecordManager.INSTANCE.isRecording()) {
            AppHelper.logTagged(TAG, "pause or resume while not recording");
        } else if (RecordManager.INSTANCE.isPaused()) {
            RecordManager.INSTANCE.resumeRecording();
        } else {
            RecordManager.INSTANCE.pauseRecording();
        }
    }
}
