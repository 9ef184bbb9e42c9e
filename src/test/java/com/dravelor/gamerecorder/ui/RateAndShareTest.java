/*
 * Tests the prompt that asks the user to rate or to share. showResult opens and closes
 * RecordResultActivity and returns the next activity it started, either the prompt or null. answer
 * runs that prompt, checks its dialog title and presses one button. The integer preference
 * rateAndShare carries over from one call to the next, and the assertions track it: 10 after
 * rating, 20 after sharing, 0 after "next time" and 10 after closing.
 */
package com.dravelor.gamerecorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravelor.gamerecorder.Phone;
import com.dravelor.gamerecorder.ViewIds;
import com.xrecorder.screenrecorder.gamerecorder.R;

import org.fendefen.meinv.util.AppHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateAndShareTest {
    private Application app;

    @Before
    public void setUp() {
        app = Phone.reset();
    }

    /** The result of a screenshot is shown and closed; gives the rate-and-share prompt it opened. */
    private Intent showResult() {
        // The path is only passed on as the result's screenshot path.
        RecordResultActivity.companion.start(app, app.getExternalFilesDir(null) + "/shot.png");
        Intent result = shadowOf(app).getNextStartedActivity();
        ActivityController<RecordResultActivity> controller = Robolectric.buildActivity(RecordResultActivity.class, result).setup();
        // Closing the result dialog finishes the activity; destroying it afterwards lets the next
        // call start from a fresh activity.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.iv_close).performClick();
        Phone.idle();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        // Null when no prompt was started.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Brings the prompt up, taps the button in its dialog, and the system ends the prompt. */
    private void answer(Intent prompt, int button, int title) {
        // Fails unless the intent passed in targets the prompt activity.
        assertEquals(RateAndShareActivity.class.getName(), prompt.getComponent().getClassName());
        ActivityController<RateAndShareActivity> controller = Robolectric.buildActivity(RateAndShareActivity.class, prompt).setup();
        RateAndShareActivity activity = controller.get();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(activity.getString(title), ((TextView) dialog.findViewById(ViewIds.tv_title)).getText().toString());
        dialog.findViewById(button).performClick();
        Phone.idle();
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void thirdResultAsksToRateThenShareComesLater() {
        // The first two results start no prompt; the third asks to rate.
        assertNull(showResult());
        assertNull(showResult());
        answer(showResult(), ViewIds.tv_ok, R.string.rate_us);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Rating opens the store page for the app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertEquals(10, AppHelper.getIntPref("rateAndShare", 0));

        // The count goes on from 10: at 12, the 13th result, it asks to share.
        assertNull(showResult());
        assertNull(showResult());
        // The 11th and 12th results come before this 13th one, which shows the share prompt.
        answer(showResult(), ViewIds.tv_ok, R.string.share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // After sharing the count is 20, and the next result starts no prompt.
        assertEquals(20, AppHelper.getIntPref("rateAndShare", 0));
        assertNull(showResult());
    }

    @Test
    public void laterAndCloseStoreWhenToAskAgain() {
        RateAndShareActivity.Companion.launch(app, 1);
        // "Next time" on the rate prompt stores 0.
        answer(shadowOf(app).getNextStartedActivity(), ViewIds.tv_next_time, R.string.rate_us);
        assertEquals(0, AppHelper.getIntPref("rateAndShare", -1));

        RateAndShareActivity.Companion.launch(app, 2);
        // Closing the share prompt stores 10.
        answer(shadowOf(app).getNextStartedActivity(), ViewIds.iv_close, R.string.share);
        assertEquals(10, AppHelper.getIntPref("rateAndShare", -1));
    }
}
