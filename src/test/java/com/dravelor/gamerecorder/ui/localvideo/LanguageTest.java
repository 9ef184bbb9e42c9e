/*
 * Checks the language picker on the settings tab. pick() opens the language dialog and taps an
 * entry by its shown name, then waits for the activity to recreate and for the videos page to
 * reload. The test then reads the stored preferences, the row's text, and the locale of both the
 * activity and the application. setUp records the default locale and tearDown restores it through
 * LocaleList.setDefault, so a language applied here does not leak into later tests.
 */
package com.dravelor.gamerecorder.ui.localvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.LocaleList;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dravelor.gamerecorder.MainActivity;
import com.dravelor.gamerecorder.Phone;
import com.dravelor.gamerecorder.ViewIds;

import java.util.Locale;

import org.fendefen.meinv.util.AppHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    private Application app;
    private Locale before;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        app = Phone.reset();
        before = Locale.getDefault();
        main = Phone.launchMain();
        main.get().findViewById(ViewIds.ll_tab_settings).performClick();
    }

    @After
    public void tearDown() {
        LocaleList.setDefault(new LocaleList(before));
    }

    /** Waits for the videos page, which loads in the background on every resume. */
    private void loaded() {
        Phone.idle();
        View videos = main.get().findViewById(ViewIds.empty_video);
        // The empty-list view turning GONE is taken as the sign that the background load has
        // finished.
        Phone.waitUntil("videos loaded", () -> videos.getVisibility() == View.GONE);
    }

    private TextView shown() {
        // get() throws when no SettingsFragment is attached; after recreation the fragment is
        // looked up again rather than kept.
        return main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingsFragment).findFirst().get()
                .getView().findViewById(ViewIds.tv_select_language);
    }

    /**
     * Picks the language; the activity recreates itself. Robolectric's recreate needs the new
     * window laid out at once, so frames run without waiting for the clock meanwhile.
     */
    private void pick(String language) {
        ShadowChoreographer.setPaused(false);
        Phone.idle();
        shown().getRootView().findViewById(ViewIds.rl_language).performClick();
        Phone.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), language).performClick();
        Phone.idle();
        // Frames are paused again once the recreation is done, so later waits run with the usual
        // clock-driven frames.
        ShadowChoreographer.setPaused(true);
        loaded();
    }

    private static Locale locale(Context context) {
        // The first locale in the configuration's list is the one in effect.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    public void languageIsStoredAppliedAndKept() {
        pick("中文繁體");
        assertEquals("zh", AppHelper.getStringPref("language", ""));
        assertEquals("TW", AppHelper.getStringPref("country", ""));
        // Page 2 is the settings page that setUp switched to; recreation must keep it selected.
        assertEquals(2, main.get().<ViewPager>findViewById(ViewIds.vp_pager).getCurrentItem());
        assertTrue(main.get().findViewById(ViewIds.iv_tab_settings).isEnabled());
        assertEquals("中文繁體", shown().getText().toString());
        assertEquals(new Locale("zh", "TW"), locale(main.get()));
        // The application's own resources must switch as well, not only the activity's.
        assertEquals(new Locale("zh", "TW"), locale(app));

        // Locale gives codes back in lower case: the row still names the choice.
        pick("lingua italiana");
        assertEquals("lingua italiana", shown().getText().toString());

        // The system's language changes: the app and its activities keep the chosen one.
        RuntimeEnvironment.setQualifiers("fr-rFR");
        // The system moves to French, and the application is told of the change before the check
        // that it stays Italian.
        app.onConfigurationChanged(app.getResources().getConfiguration());
        assertEquals(Locale.ITALIAN, locale(app));
        // The activity gets the same system configuration, and must still come out Italian after
        // handling it.
        main.configurationChange(app.getResources().getConfiguration());
        assertEquals(Locale.ITALIAN, locale(main.get()));
    }
}
