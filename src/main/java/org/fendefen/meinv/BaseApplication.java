/*
 * Application object that, in attachBaseContext, publishes itself and the private "config"
 * preferences through static fields, then initialises the utility library. The nested Companion
 * only forwards to the same two statics, and both getters return null if read before
 * attachBaseContext runs.
 */
package org.fendefen.meinv;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class BaseApplication extends Application {
    public static BaseApplication instance;
    public static SharedPreferences mPreference;

    public static final Companion companion = new Companion(null);

    public static BaseApplication getInstance() {
        return instance;
    }

    public static SharedPreferences getSharedPrefs() {
        return mPreference;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        // MyApplication copies this same object into its own statics, and AppHelper's preference
        // helpers read and write through it.
        mPreference = getSharedPreferences("config", Context.MODE_PRIVATE);
        Utils.init(this);
    }

    public static final class Companion
    {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final BaseApplication getInstance() {
            return BaseApplication.getInstance();
        }

        public final SharedPreferences getSharedPrefs() {
            return BaseApplication.getSharedPrefs();
        }
    }

}
