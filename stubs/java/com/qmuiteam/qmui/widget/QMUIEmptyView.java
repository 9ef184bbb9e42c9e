// Stand-in for QMUI's QMUIEmptyView: a placeholder that shows a loading spinner until hidden.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class QMUIEmptyView extends FrameLayout {
    private final ProgressBar loading;

    public QMUIEmptyView(Context context) {
        this(context, null);
    }

    public QMUIEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QMUIEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    // Shows the view, with the spinner when loading.
    public void show(boolean loading) {
        this.loading.setVisibility(loading ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    // Hides the view and its spinner.
    public void hide() {
        loading.setVisibility(GONE);
        setVisibility(GONE);
    }
}
