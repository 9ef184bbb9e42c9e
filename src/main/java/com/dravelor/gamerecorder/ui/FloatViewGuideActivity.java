package com.dravelor.gamerecorder.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dravelor.gamerecorder.ViewIds;
import com.xrecorder.screenrecorder.gamerecorder.R;

import org.fendefen.meinv.BaseActivity;
import org.fendefen.meinv.util.AppHelper;

/**
 * Explains that the floating window needs the overlay permission and opens its settings screen.
 * It returns to the caller once the user comes back from there, or at once on "reject"; the caller
 * checks the permission itself.
 */
public final class FloatViewGuideActivity extends BaseActivity implements View.OnClickListener {
    private boolean settingsOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_guide);
        findViewById(ViewIds.tv_float_allow).setOnClickListener(this);
        findViewById(ViewIds.tv_float_reject).setOnClickListener(this);
        ((CheckBox) findViewById(ViewIds.cb_guide_not)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved on every change, so it holds even when the screen is left
                // with reject.
                AppHelper.putBooleanPref("not_show_float_guide", isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.tv_float_allow) {
            // This is set before settings open, so the onResume after the user comes back ends
            // this screen.
            settingsOpened = true;
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 0);
        } else {
            close(RESULT_CANCELED);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is always OK whatever settings returned.
        close(RESULT_OK);
    }

    // Some settings screens give no result, so coming back to this screen also ends it.
    @Override
    protected void onResume() {
        super.onResume();
        if (settingsOpened) {
            close(RESULT_OK);
        }
    }

    private void close(int resultCode) {
        // onActivityResult comes before onResume, and clearing the flag keeps onResume from
        // closing a second time.
        settingsOpened = false;
        setResult(resultCode);
        finish();
    }
}
