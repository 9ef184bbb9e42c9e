/*
 * Base screen class that, on creation, stores itself as `activity` and its runtime simple class
 * name as `tag`, then logs onCreate under that tag. Before state is saved, it strips the saved
 * fragment state so fragments are not restored from it.
 */
package org.fendefen.meinv;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.fendefen.meinv.util.AppHelper;

public abstract class BaseActivity extends AppCompatActivity {
    protected Activity activity;
    protected String tag;

    protected final Activity getActivity() {
        return this.activity;
    }

    protected final String getTag() {
        return this.tag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        // getClass() gives the concrete subclass, so each subclass logs under its own name.
        this.tag = this.getClass().getSimpleName();
        AppHelper.logTagged(this.getTag(), "onCreate");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.remove("android:support:fragments");
        }

    }

}
