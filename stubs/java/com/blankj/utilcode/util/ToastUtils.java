// Stand-in for AndroidUtilCode's ToastUtils: short toasts, shown on the main thread from any thread.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    public static void showShort(int resId) {
        show(Utils.app.getString(resId));
    }

    public static void showShort(String format, Object... args) {
        show(args.length > 0 ? String.format(format, args) : format);
    }

    private static void show(final CharSequence text) {
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.app, text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
