/*
 * Application subclass that keeps the app in the user's chosen language and starts the
 * notification and floating-window controllers. attachBaseContext copies the preferences published
 * by BaseApplication, opens "local_video" preferences, then raises the initialized flag that
 * AppHelper's preference helpers check. onCreate records the current locale and registers
 * callbacks that reapply the saved locale to each newly created activity and to the application
 * context. onConfigurationChanged refreshes the recorded locale and reapplies it too.
 */
package org.fendefen.meinv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.dravelor.gamerecorder.floatwindow.FloatServiceController;
import com.dravelor.gamerecorder.notification.NotificationController;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Locale;

import org.fendefen.meinv.util.AppHelper;

public final class MyApplication extends BaseApplication {
    public static final Companion companion2 = new Companion(null);

    /**
     * Set only at the end of attachBaseContext; until then AppHelper's preference readers and
     * writers do not touch storage.
     */
    private static boolean initialized;
    public static BaseApplication app;
    public static SharedPreferences sharedPrefs;
    public static SharedPreferences localVideoSp;

    public static final BaseApplication getInstance() {
        return app;
    }

    private Locale locale;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public MyApplication() {
        // An activity's resources carry their own configuration, so the locale is applied both to
        // the new activity and to the application context used outside activities.
        this.lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                MyApplication.applyLocale(MyApplication.this, activity);
                MyApplication.applyLocale(MyApplication.this, MyApplication.companion2.getApp());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
    }

    // Re-applies the saved language/country if it differs from the current locale,
    // otherwise falls back to the locale captured at startup.
    private void updateLocale(Context context) {
        // Null until onCreate records the startup locale, so calls made before that do nothing.
        Locale savedLocale = this.locale;
        if (savedLocale == null) {
            return;
        }

        String oldLan = savedLocale.getLanguage();
        String oldCon = savedLocale.getCountry();
        String newLan = AppHelper.getStringPref("language", "");
        String newCon = AppHelper.getStringPref("country", "");
        Locale curLocale;
        // A stored language comes from setLocale(..., true); e.g. stored zh and CN while the
        // context shows en_US gives setLocale(zh_CN, true), rewriting the same values. When
        // language and country already match, nothing happens.
        if (!newLan.equals("")) {
            curLocale = MyApplication.this.getCurrentLocale(context);

            if (!curLocale.getLanguage().equals(newLan) || !(curLocale.getCountry().equals(newCon))) {
                AppHelper.setLocale(context, new Locale(newLan, newCon), true);
                return;
            }
        } else {
            // With nothing stored, the recorded system locale is restored without saving it, so a
            // later system language change is still followed.
            if (!oldLan.equals("")) {
                AppHelper.setLocale(context, new Locale(oldLan, oldCon), false);
                return;
            }
        }

    }

    public static void applyLocale(MyApplication instance, Context context) {
        instance.updateLocale(context);
    }

    public static SharedPreferences getSharedPrefs() {
        return sharedPrefs;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static SharedPreferences getLocalVideoSp() {
        return localVideoSp;
    }

    private Locale getCurrentLocale(Context context) {
        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        Locale current;
        // From API 24 the configuration holds a locale list, and its first entry is the one
        // resources use.
        if (Build.VERSION.SDK_INT >= 24) {
            current = configuration.getLocales().get(0);
        } else {
            current = configuration.locale;
        }

        return current;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super must run first because it fills BaseApplication's instance and preferences, which
        // the next two lines copy.
        super.attachBaseContext(base);
        app = BaseApplication.companion.getInstance();
        sharedPrefs = BaseApplication.companion.getSharedPrefs();
        localVideoSp = this.getSharedPreferences("local_video", Context.MODE_PRIVATE);
        Utils.init(this);
        // Raised last so the helpers see the flag only once sharedPrefs is set.
        initialized = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The new system locale becomes the fallback that updateLocale restores when the user has
        // no saved language.
        locale = MyApplication.this.getCurrentLocale(this);
        AppHelper.logPrint("onConfigurationChanged: " + locale);

        this.updateLocale(app);
        if (NotificationController.instance.isEnabled()) {
            NotificationController.instance.sendShow();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
        NotificationController.instance.sendShow();
        FloatServiceController.instance.startFloatAndScreenshot();
        // Recorded after the controllers start; until this line runs, updateLocale returns
        // immediately.
        locale = MyApplication.this.getCurrentLocale(this);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final BaseApplication getApp() {
            return MyApplication.getInstance();
        }

        public final boolean isInitialized() {
            return MyApplication.isInitialized();
        }

        public final SharedPreferences getSharedPrefs() {
            return MyApplication.getSharedPrefs();
        }

        public final SharedPreferences getLocalVideoSp() {
            return MyApplication.getLocalVideoSp();
        }
    }
}
