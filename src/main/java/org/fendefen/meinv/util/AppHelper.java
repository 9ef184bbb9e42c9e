/*
 * Static helpers used across the app: preference access on MyApplication's "config" preferences,
 * debug-only logging, a lazily built background thread pool, locale switching, external-storage
 * space queries, media registration and video sharing. The preference helpers check
 * MyApplication.isInitialized and, before attachBaseContext finishes, return a fixed value instead
 * of touching storage. setLocale stores "language" and "country" through putStringPref, and
 * MyApplication.updateLocale reads them back. executeAsync wraps work in InvokeRunnable and hands
 * it to the pool that ThreadPoolSupplier creates on first use.
 */
package org.fendefen.meinv.util;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.fendefen.meinv.MyApplication;

public  final class AppHelper
{
  /**
   * Holds the property reference for newThreadPool that the static block builds.
   */
  static final KProperty[] delegates;
  
  public final static Gson gson;
  
  public static final Gson getGson()
  {
    return gson;
  }
  
  public static final int getIntPref(String key, int defaultVal)
  {
      return MyApplication.isInitialized() ? MyApplication.getSharedPrefs()
            .getInt(key, defaultVal) : 0;
  }
  
  public static final Unit putIntPref(String key, int value)
  {
      // Unit.INSTANCE means the write was queued; null means the app was not yet initialized and
      // nothing was stored.
      Unit result;
      if (MyApplication.isInitialized())
    {
      MyApplication.getSharedPrefs().edit().putInt(key, value).apply();

      result = Unit.INSTANCE;
    }
    else
    {
      result = null;
    }
    
    return result;
  }
  
  public static final String getStringPref(String key, String defaultValue)
  {
      String str;
      if (MyApplication.isInitialized())
    {
      str = MyApplication.getSharedPrefs()
            .getString(key, defaultValue);
      // getString returns defaultValue for a missing key, so this throws only when the stored or
      // default value is null, e.g. getStringPref("x", null) with no entry.
      if (str == null)
      {
        Intrinsics.throwNpe();
      }
    }
    else
    {
          str = "";
    }
    return str;
  }
  
  public static final Unit putStringPref(String key, String value)
  {
      Unit result;
      if (MyApplication.isInitialized())
    {
      MyApplication.getSharedPrefs().edit().putString(key, value).apply();

      result = Unit.INSTANCE;
    }
    else
    {
      result = null;
    }
    
    return result;
  }

  /**
   * Incremented on every launch so each PendingIntent gets its own request code; with flags 0, an
   * equal intent with the same code would return the existing PendingIntent.
   */
  private static int requestCode = 1000000;
  
  // Starts the activity through a PendingIntent, falling back to a direct start if it was cancelled.
  public static final void launchActivity(Context context, Class<?> clazz, int intentFlag, Intent intent)
  {
      if (intent == null)
      intent = new Intent(context, clazz);
      // setFlags replaces any flags already on a caller's intent.
      intent.setFlags(intentFlag);

      PendingIntent localPendingIntent = PendingIntent.getActivity(context, requestCode++, intent, 0);

    try
    {
      localPendingIntent.send();
    }
    catch (PendingIntent.CanceledException e)
    {
      e.printStackTrace();
      // The same intent is started directly, so a non-activity context needs
      // FLAG_ACTIVITY_NEW_TASK in intentFlag.
      context.startActivity(intent);
    }
  }

  // Default-argument bridge: bit 4 selects the default flags, bit 8 a null intent.
  public static void launchActivity$default(Context context, Class clazz, int intentFlag, Intent intent, int mask, Object unused)
  {
    // NEW_TASK is needed when the context is not an activity.
    launchActivity(context, clazz, (mask & 4) != 0 ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP : intentFlag, (mask & 8) != 0 ? null : intent);
  }

  public static final boolean getBooleanPref(String key, boolean defaultVal)
  {

    return MyApplication.isInitialized() ?
            MyApplication.getSharedPrefs().getBoolean (key, defaultVal) : false;

  }

  /**
   * Logs at error level only in debuggable builds; msg must not be null because toString is called
   * on it.
   */
  public static final void logPrint(Object msg) {
    if (AppUtils.isAppDebug()) {
      Log.e("my_print", msg.toString());
    }
  }

  public static final Unit putBooleanPref(String key, boolean value) {

    Unit result;
    if (MyApplication.isInitialized()){
      MyApplication.getSharedPrefs().edit().putBoolean(key, value).apply();
      result = Unit.INSTANCE;
    }else {
      result = null;
    }
    return result;
  }

  static
  {
    // Only the getter's name and signature are recorded here; the pool itself comes from
    // threadPoolLazy.
    PropertyReference0Impl localPropertyReference = new PropertyReference0Impl(Reflection.getOrCreateKotlinPackage(AppHelper.class, "app_release"), "newThreadPool", "getNewThreadPool()Ljava/util/concurrent/ExecutorService;");
    Reflection.property0(localPropertyReference);
    delegates = new KProperty[] { localPropertyReference };

    // One shared Gson instance for all callers.
    gson = new Gson();
  }

  
  public static final void logTagged(Object tag, Object msg)
  {

    if (AppUtils.isAppDebug())
      Log.e(tag.toString(), msg.toString());
  }

  /**
   * ThreadPoolSupplier builds the pool on the first getThreadPool call, so no threads exist until
   * executeAsync is used.
   */
  private static final Lazy threadPoolLazy = LazyKt.lazy(ThreadPoolSupplier.INSTANCE);

  private static final ExecutorService getThreadPool()
  {
  Lazy localLazy = threadPoolLazy;

  KProperty property = delegates[0];
 return (ExecutorService)localLazy.getValue();
  }
  
  public static final void executeAsync(Function0<Unit> r) {
      // Returns at once; r runs later on a pool thread, and anything it throws reaches
      // ExceptionHandler.
      getThreadPool().execute(new InvokeRunnable(r));
  }

  public static final void setLocale(Context context, Locale locale, boolean changed)
  {
    Resources resources = context.getResources();

    DisplayMetrics localDisplayMetrics = resources.getDisplayMetrics();
    Configuration localConfiguration = resources.getConfiguration();
    int sdkVersion = Build.VERSION.SDK_INT;
    // Setting the configuration's single locale covers devices below API 24, where resources read
    // that field.
    localConfiguration.setLocale(locale);
    if (sdkVersion >= 24)
    {
      LocaleList localLocaleList = new LocaleList(new Locale[] { locale });
      // On API 24 and later the process default locale list is also replaced, so later
      // default-locale lookups see the choice.
      LocaleList.setDefault(localLocaleList);
      localConfiguration.setLocales(localLocaleList);
      context.createConfigurationContext(localConfiguration);
    }
    // Pushes the changed configuration into these resources so strings loaded afterwards use the
    // new locale.
    resources.updateConfiguration(localConfiguration, localDisplayMetrics);
    // Only a user choice is stored; MyApplication passes false when restoring the system locale so
    // that locale is not taken for one.
    if (changed)
    {
      String language = locale.getLanguage();
      
      putStringPref("language", language);
      
      String country = locale.getCountry();

      putStringPref("country", country);
    }
  }

  // Default-argument bridge: bit 4 makes the locale be saved.
  public static void setLocale$default(Context context, Locale locale, boolean changed, int mask, Object unused)
  {
    setLocale(context, locale, (mask & 4) != 0 ? true : changed);
  }
  
  public static final long getAvailableBytes(String path)
  {
    // -1 signals that external storage is not mounted, so callers must check for it before
    // treating the value as a size.
    if (!"mounted".equals(Environment.getExternalStorageState())) {
      return -1L;
    }
    
    if (path == null)
    {
      File dir = Environment.getExternalStorageDirectory();
      path = dir.getPath();
    }
    
    StatFs stat = new StatFs(path);

    // Both values are longs, so e.g. 1,000,000 free blocks of 4096 bytes give 4,096,000,000
    // without overflow.
    long blockSize = stat.getBlockSize();long free = stat.getAvailableBlocks();
    
    return free * blockSize;
  }

  // Default-argument bridge: bit 1 selects the external storage directory.
  public static long getAvailableBytes$default(String path, int mask, Object unused)
  {
    return getAvailableBytes((mask & 1) != 0 ? null : path);
  }
  
  public static final long getTotalBytes(String path)
  {
    if (!"mounted".equals(Environment.getExternalStorageState())) {
      return -1L;
    }
    
    if (path == null)
    {
      File dir = Environment.getExternalStorageDirectory();
      path = dir.getPath();
    }
    
    StatFs stat = new StatFs(path);

    // The cast comes before the multiply: 4096 × 1,000,000 as int would pass 2,147,483,647 and
    // wrap.
    long total = (long)stat.getBlockSize() * stat.getBlockCount();
    
    return total;
  }

  // Default-argument bridge: bit 1 selects the external storage directory.
  public static long getTotalBytes$default(String path, int mask, Object unused)
  {
    return getTotalBytes((mask & 1) != 0 ? null : path);
  }

  public static final void scanMediaFile(Context context, File file)
  {
    try
    {
      // Adds the file to the images collection, then asks the media scanner to index the file at
      // its own path as well.
      MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getPath(), file.getName(), null);


      Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
      localIntent.setData(Uri.fromFile(file));
      context.sendBroadcast(localIntent);
    }
    catch (Throwable thrown)
    {
      // Any failure, checked or not, reaches the caller unchanged through rethrow.
      throw rethrow(thrown);
    }
  }
  
  public static final void shareVideo(String path)
  {
      Application mApp = MyApplication.companion2.getApp();

      Intent mIntent = new Intent();
      mIntent.setAction("android.intent.action.SEND");

      mIntent.setType("video/*");

      // NEW_TASK is required because the activity is started from the application context.
      mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      // The authority is the package name plus ".fileprovider"; it must match the app's declared
      // provider or getUriForFile throws.
      mIntent.putExtra("android.intent.extra.STREAM",
              FileProvider.getUriForFile(MyApplication.companion2.getApp(), MyApplication.companion2.getApp()
                      .getPackageName() + ".fileprovider", new File(path)));
      mApp.startActivity(mIntent);
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
