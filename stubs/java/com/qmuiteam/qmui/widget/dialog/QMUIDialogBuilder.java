// Stand-in for QMUI's QMUIDialogBuilder: the base of the dialog builders (title, action row, creation).
package com.qmuiteam.qmui.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class QMUIDialogBuilder<T extends QMUIDialogBuilder> {
    protected final Context context;
    private String title;
    private final List<QMUIDialogAction> actions = new ArrayList<>();

    public QMUIDialogBuilder(Context context) {
        this.context = context;
    }

    public T setTitle(String title) {
        this.title = title;
        return (T) this;
    }

    public T addAction(String text, QMUIDialogAction.ActionListener listener) {
        return addAction(0, text, 0, listener);
    }

    public T addAction(int iconRes, String text, int prop, QMUIDialogAction.ActionListener listener) {
        actions.add(new QMUIDialogAction(iconRes, text, prop, listener));
        return (T) this;
    }

    // Builds the dialog: title, the builder's own content, then the action buttons.
    public QMUIDialog create(int style) {
        final QMUIDialog dialog = new QMUIDialog(context, style);
        Context ctx = dialog.getContext();
        int pad = dp(ctx, 24);
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, pad, 0, dp(ctx, 8));
        // Only a null title is left out here; an empty title still adds a blank, padded view,
        // whereas QMUI also shows no title when it is empty.
        if (title != null) {
            TextView titleView = new TextView(ctx);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTextColor(Color.BLACK);
            titleView.setPadding(pad, 0, pad, dp(ctx, 16));
            layout.addView(titleView);
        }
        onCreateContent(dialog, layout);
        if (!actions.isEmpty()) {
            LinearLayout row = new LinearLayout(ctx);
            row.setGravity(Gravity.END);
            row.setPadding(dp(ctx, 8), 0, dp(ctx, 8), 0);
            for (int i = 0; i < actions.size(); i++) {
                final QMUIDialogAction action = actions.get(i);
                final int index = i;
                Button button = new Button(ctx, null, android.R.attr.borderlessButtonStyle);
                button.setText(action.text);
                button.setCompoundDrawablesWithIntrinsicBounds(action.iconRes, 0, 0, 0);
                if (action.prop == QMUIDialogAction.ACTION_PROP_NEGATIVE) {
                    button.setTextColor(Color.RED);
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        action.listener.onClick(dialog, index);
                    }
                });
                row.addView(button);
            }
            layout.addView(row);
        }
        dialog.setContentView(layout);
        return dialog;
    }

    // Adds the builder's own views below the title.
    protected abstract void onCreateContent(QMUIDialog dialog, LinearLayout layout);

    static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
