/*
 * Hosts the pager of video, screenshot and settings pages, which changes page only through
 * selectTab because swiping is off, and binds the notification and floating-window services. Each
 * service's show and hide events repaint the matching switch on the settings page. Choosing the
 * video or screenshot tab asks for storage access, with one retry through a dialog before falling
 * back to settings. The floating window's running state is saved in onDestroy and read back in
 * onCreate when the saved state carries the recreate flag. Back is offered to the current page
 * first; otherwise the task goes to the background.
 */
package com.dravelor.gamerecorder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.dravelor.gamerecorder.floatwindow.FloatServiceController;
import com.dravelor.gamerecorder.floatwindow.FloatWindowController;
import com.dravelor.gamerecorder.floatwindow.MyFloatService;
import com.dravelor.gamerecorder.notification.NotificationController;
import com.dravelor.gamerecorder.notification.NotificationListener;
import com.dravelor.gamerecorder.notification.PlayNotifyService;
import com.dravelor.gamerecorder.ui.localvideo.LocalVideoFragment;
import com.dravelor.gamerecorder.ui.localvideo.ScreenshotFragment;
import com.dravelor.gamerecorder.ui.localvideo.SettingsFragment;
import com.xrecorder.screenrecorder.gamerecorder.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.fendefen.meinv.BaseActivity;
import org.fendefen.meinv.MyApplication;
import org.fendefen.meinv.util.AppHelper;

/**
 * 入口界面，包含录屏视频、截图、设置三个Fragment，并绑定通知栏服务与悬浮窗服务
 */
public final class MainActivity extends BaseActivity {

    /**
     * Tab last chosen through selectTab: 0 videos, 1 screenshots, any other value settings;
     * onBackPressed routes the back press by it.
     */
    private int selectedIndex;
    /**
     * These page fields are set only when the pager adapter builds the page, so they can be null
     * and every use checks them first.
     */
    private SettingsFragment settingsFragment;
    private LocalVideoFragment localVideoFragment;
    private ScreenshotFragment screenshotFragment;
    /**
     * Lazily created map from view id to view, filled by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;


    /**
     * Set when each binder connects; onDestroy uses these to detach the listeners.
     */
    private PlayNotifyService playNotifyService;
    private MyFloatService floatService;
    /**
     * Kept so onDestroy can unbind exactly these connections from the application context.
     */
    private ServiceConnection notifyConnection;
    private ServiceConnection floatConnection;

    /**
     * Binds both services to the application context, not the activity, until onDestroy unbinds
     * them; BIND_AUTO_CREATE starts each service if it is not already running.
     */
    private final void bindServices() {

        MyApplication.companion.getInstance().bindService(new Intent(MyApplication.companion.getInstance(), PlayNotifyService.class), notifyConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                Intrinsics.checkParameterIsNotNull(name, "name");
                Intrinsics.checkParameterIsNotNull(iBinder, "iBinder");
                AppHelper.logTagged(MainActivity.this.getTag(), "onServiceConnected");
                // The binder's getService hands back the service object itself, which is then
                // given a listener bound to this activity's settings page.
                playNotifyService = ((PlayNotifyService.ServiceBinder) iBinder).getService();
                PlayNotifyService service = playNotifyService;
                if (service != null) {
                    // Both callbacks pass false (not a click), so the settings switch only repaints
                    // from whether the notification is now shown.
                    service.setListener(new NotificationListener() {
                        public void onShow() {
                            SettingsFragment settings = MainActivity.this.settingsFragment;
                            if (settings != null) {
                                settings.toggleNotification(false);
                            }

                        }

                        public void onHide() {
                            SettingsFragment settings = MainActivity.this.settingsFragment;
                            if (settings != null) {
                                settings.toggleNotification(false);
                            }

                        }
                    });
                }

            }

            public void onServiceDisconnected(ComponentName name) {
                Intrinsics.checkParameterIsNotNull(name, "name");
                AppHelper.logTagged(MainActivity.this.getTag(), "onServiceDisconnected");
                PlayNotifyService service = playNotifyService;
                if (service != null) {
                    // Only the listener is dropped here; playNotifyService keeps its old
                    // reference.
                    service.setListener(null);
                }

            }
        }, Context.BIND_AUTO_CREATE);
        MyApplication.companion.getInstance().bindService(new Intent(MyApplication.companion.getInstance(), MyFloatService.class), floatConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                Intrinsics.checkParameterIsNotNull(name, "name");
                Intrinsics.checkParameterIsNotNull(iBinder, "iBinder");
                AppHelper.logTagged(MainActivity.this.getTag(), "onServiceConnected");
                // Same pattern as the notification service: keep the service, then attach a
                // listener that refreshes the settings page.
                floatService = ((MyFloatService.FloatBinder) iBinder).getService();
                MyFloatService service = floatService;
                if (service != null) {
                    // Like the notification listener, show and hide both repaint the settings
                    // switch from whether the window is now running.
                    service.setListener(new FloatWindowController() {
                        public void show() {
                            SettingsFragment settings = MainActivity.this.settingsFragment;
                            if (settings != null) {
                                settings.toggleFloatWindow(false);
                            }

                        }

                        public void hide() {
                            SettingsFragment settings = MainActivity.this.settingsFragment;
                            if (settings != null) {
                                settings.toggleFloatWindow(false);
                            }

                        }
                    });
                }

            }

            public void onServiceDisconnected(ComponentName name) {
                Intrinsics.checkParameterIsNotNull(name, "name");
                AppHelper.logTagged(MainActivity.this.getTag(), "onServiceDisconnected");
                MyFloatService service = floatService;
                if (service != null) {
                    service.setListener(null);
                }

            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * With three pages and an offscreen limit of 2, every page stays attached once created, so the
     * page fields keep pointing at live fragments.
     */
    private final void setupPager() {
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {
            public int getCount() {
                return 3;
            }

            // Index 0 is videos, 1 screenshots and any other index settings; each call also stores
            // the new fragment in its field so the activity can reach it.
            public Fragment getItem(int index) {
                Fragment fragment;
                switch (index) {
                    case 0:
                        fragment = localVideoFragment = new LocalVideoFragment();
                        break;
                    case 1:
                        fragment = screenshotFragment = new ScreenshotFragment();
                        break;
                    default:
                        fragment = settingsFragment = new SettingsFragment();
                }

                return fragment;
            }
        };
        QMUIViewPager pagerView = (QMUIViewPager) _$_findCachedViewById(ViewIds.vp_pager);
        Intrinsics.checkExpressionValueIsNotNull(pagerView, "vp_pager");
        pagerView.setOffscreenPageLimit(2);
        QMUIViewPager pager = (QMUIViewPager) _$_findCachedViewById(ViewIds.vp_pager);
        Intrinsics.checkExpressionValueIsNotNull(pager, "vp_pager");
        pager.setAdapter(adapter);
        ((QMUIViewPager) _$_findCachedViewById(ViewIds.vp_pager)).setSwipeable(false);

        // Selecting tab 0 here also starts the first storage permission request.
        this.selectTab(0);
        ((LinearLayout) _$_findCachedViewById(ViewIds.ll_tab_video)).setOnClickListener(new OnClickListener() {
            public final void onClick(View it) {
                selectTab(0);
                LocalVideoFragment fragment = localVideoFragment;
                if (fragment != null) {
                    // Runs the video page's back handling on a tab tap, ignoring whether it
                    // consumed anything.
                    fragment.handleBackPressed();
                }

            }
        });
        ((LinearLayout) _$_findCachedViewById(ViewIds.ll_tab_screenshot)).setOnClickListener(new OnClickListener() {
            public final void onClick(View it) {
                selectTab(1);
                ScreenshotFragment fragment = screenshotFragment;
                if (fragment != null) {
                    // Calls exitEditMode on the screenshot page whenever its tab is tapped; the
                    // boolean result is ignored.
                    fragment.exitEditMode();
                }

            }
        });
        ((LinearLayout) _$_findCachedViewById(ViewIds.ll_tab_settings)).setOnClickListener(new OnClickListener() {
            public final void onClick(View it) {
                // Settings is the one tab whose selection skips the storage request.
                selectTab(2);
            }
        });
    }

    /**
     * Asks for the storage permission group; a grant lets the video page show its guide, a denial
     * opens an explanatory dialog.
     */
    private final void requestStoragePermission() {
        PermissionUtils permissionUtils = PermissionUtils.permission("android.permission-group.STORAGE");
        permissionUtils.callback(new PermissionUtils.SimpleCallback() {
            public void onGranted() {
                LocalVideoFragment fragment = localVideoFragment;
                if (fragment != null) {
                    fragment.showGuideIfEmpty();
                }

            }

            public void onDenied() {
                QMUIDialog.MessageDialogBuilder dialogBuilder = new QMUIDialog.MessageDialogBuilder(MainActivity.this.getActivity());
                dialogBuilder.setTitle(getString(R.string.tip));
                dialogBuilder.setMessage(getString(R.string.tip_permission_storage));
                dialogBuilder.addAction(getString(R.string.cancel), new QMUIDialogAction.ActionListener() {
                    public final void onClick(QMUIDialog dialog, int index) {
                        // Cancelling falls back to settings, which does not request again, so the
                        // prompt does not loop.
                        selectTab(2);
                        dialog.dismiss();
                    }
                });
                dialogBuilder.addAction(0, getString(R.string.confirm), QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    public final void onClick(QMUIDialog dialog, int index) {
                        // Confirm retries the request once; a second denial shows a toast and also
                        // falls back to settings.
                        PermissionUtils retryUtils = PermissionUtils.permission("android.permission-group.STORAGE");
                        retryUtils.callback(new PermissionUtils.SimpleCallback() {
                            public void onGranted() {
                                LocalVideoFragment fragment = localVideoFragment;
                                if (fragment != null) {
                                    fragment.showGuideIfEmpty();
                                }

                            }

                            public void onDenied() {
                                ToastUtils.showShort(R.string.permission_denied_storage);
                                selectTab(2);
                            }
                        });
                        retryUtils.request();
                        dialog.dismiss();
                    }
                });
                dialogBuilder.create(R.style.QMUI_Dialog).show();
            }
        });
        permissionUtils.request();
    }

    /**
     * Finds a view once through findViewById and keeps it by id; a null result is stored too, but
     * since get returns null either way the lookup repeats on the next call.
     */
    public View _$_findCachedViewById(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this._$_findViewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * Moves the pager without animation, disables all three tab icons, then enables only the
     * chosen one, so the enabled icon marks the current tab; for example index 1 leaves just
     * iv_tab_screenshot enabled, and any index other than 0 or 1 enables the settings icon.
     */
    public final void selectTab(int index) {
        this.selectedIndex = index;
        ((QMUIViewPager) _$_findCachedViewById(ViewIds.vp_pager)).setCurrentItem(index, false);
        ImageView tabIcon = (ImageView) _$_findCachedViewById(ViewIds.iv_tab_video);
        Intrinsics.checkExpressionValueIsNotNull(tabIcon, "iv_tab_video");
        tabIcon.setEnabled(false);
        tabIcon = (ImageView) _$_findCachedViewById(ViewIds.iv_tab_screenshot);
        Intrinsics.checkExpressionValueIsNotNull(tabIcon, "iv_tab_screenshot");
        tabIcon.setEnabled(false);
        tabIcon = (ImageView) _$_findCachedViewById(ViewIds.iv_tab_settings);
        Intrinsics.checkExpressionValueIsNotNull(tabIcon, "iv_tab_settings");
        tabIcon.setEnabled(false);
        switch (index) {
            case 0:
                tabIcon = (ImageView) _$_findCachedViewById(ViewIds.iv_tab_video);
                break;
            case 1:
                tabIcon = (ImageView) _$_findCachedViewById(ViewIds.iv_tab_screenshot);
                break;
            default:
                tabIcon = (ImageView) _$_findCachedViewById(ViewIds.iv_tab_settings);
        }

        Intrinsics.checkExpressionValueIsNotNull(tabIcon, "when (index) {\n         …iv_tab_settings\n        }");
        tabIcon.setEnabled(true);
        // Every selection except settings asks for storage again, including repeated taps on the
        // same tab.
        if (index != 2) {
            this.requestStoragePermission();
        }

    }

    /**
     * A true result from handleBackPressed on videos or exitEditMode on screenshots consumes the
     * press; the settings tab always falls through.
     */
    public void onBackPressed() {
        switch (this.selectedIndex) {
            case 0:
                LocalVideoFragment videoFragment = localVideoFragment;
                if (videoFragment != null && videoFragment.handleBackPressed()) {
                    return;
                }
                break;
            case 1:
                ScreenshotFragment shotFragment = screenshotFragment;
                if (shotFragment != null && shotFragment.exitEditMode()) {
                    return;
                }
        }

        // The activity is not finished; with false the task moves back only when this activity is
        // the task root.
        this.moveTaskToBack(false);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        this.setupPager();
        this.bindServices();
        boolean isRecreate = false;
        // The recreate flag comes from onSaveInstanceState; when set, the settings tab is shown,
        // the notification is re-sent if enabled, and the floating window restarts if it was
        // running at the last onDestroy.
        if (savedInstanceState != null && savedInstanceState.getBoolean("recreate")) {
            isRecreate = true;
            this.selectTab(2);
            if (NotificationController.instance.isEnabled()) {
                NotificationController.instance.sendShow();
            }

            if (AppHelper.getBooleanPref("floatIsShowOnDestroy", false)) {
                FloatServiceController.instance.startFloatAndScreenshot();
            }
        }

        // On a normal start the floating window and screenshot are started unless already running;
        // a recreate has already handled this above.
        if (!isRecreate && !FloatServiceController.instance.getRunning()) {
            FloatServiceController.instance.startFloatAndScreenshot();
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        // Listeners are cleared before unbinding so the services stop calling into this activity's
        // fragments after it is gone.
        PlayNotifyService notifyService = playNotifyService;
        if (notifyService != null) {
            notifyService.setListener(null);
        }

        MyFloatService service = floatService;
        if (service != null) {
            service.setListener(null);
        }

        MyApplication.companion.getInstance().unbindService(notifyConnection);
        MyApplication.companion.getInstance().unbindService(floatConnection);
        AppHelper.logTagged(this.getTag(), "onDestroy");
        // The running state is read and saved before the window is hidden, so a later recreate in
        // onCreate sees whether it was showing.
        AppHelper.putBooleanPref("floatIsShowOnDestroy", FloatServiceController.instance.getRunning());
        if (FloatServiceController.instance.getRunning()) {
            FloatServiceController.instance.hideFloatWindow();
        }

    }

    protected void onNewIntent(Intent intent) {
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        super.onNewIntent(intent);
        // -1 marks a missing extra; for example checkPage 1 selects the screenshot tab and
        // requests storage, while 2 selects settings.
        int checkPage = intent.getIntExtra("checkPage", -1);
        if (checkPage > -1) {
            this.selectTab(checkPage);
        }

    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SettingsFragment settings = this.settingsFragment;
        if (settings != null && outState != null) {
            // Stores the settings page's pending-flow state as the recreate flag; if the settings
            // page was never built nothing is stored and onCreate reads false.
            outState.putBoolean("recreate", settings.getFlowPending());
        }

    }

}
