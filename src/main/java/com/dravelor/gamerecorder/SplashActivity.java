/*
 * Decides on launch whether to show the overlay permission guide first, and on every path ends by
 * opening MainActivity and finishing itself.
 */
package com.dravelor.gamerecorder;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.dravelor.gamerecorder.floatwindow.FloatServiceController;
import com.dravelor.gamerecorder.ui.FloatViewGuideActivity;
import com.xrecorder.screenrecorder.gamerecorder.R;

import org.fendefen.meinv.BaseActivity;
import org.fendefen.meinv.MyApplication;
import org.fendefen.meinv.util.AppHelper;

/**
 * Splash界面，需要时先显示悬浮窗权限引导，然后进入主界面
 */
public final class SplashActivity extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
        // The guide opens only on API 23 and above, when drawing overlays is not yet allowed and
        // the not_show_float_guide preference is false; otherwise MainActivity opens at once.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(MyApplication.companion.getInstance()) && !AppHelper.getBooleanPref("not_show_float_guide", false)) {
            this.startActivityForResult(new Intent(this.getActivity(), FloatViewGuideActivity.class), 0);
        } else {
            this.startActivity(new Intent(this.getActivity(), MainActivity.class));
            this.finish();
        }

    }

    /**
     * Request and result codes are ignored: on API 23 and above the floating window starts only if
     * overlay permission is now granted, while below 23 there is no runtime grant, so it always
     * starts.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(MyApplication.companion.getInstance())) {
                FloatServiceController.instance.startFloatAndScreenshot();
            }
        } else {
            FloatServiceController.instance.startFloatAndScreenshot();
        }

        this.startActivity(new Intent(this.getActivity(), MainActivity.class));
        this.finish();
    }
}
