// Stand-in for QMUI's QMUIDialog: a dialog built in code by its nested builders.
package com.qmuiteam.qmui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.support.v7.app.AppCompatDialog;

public class QMUIDialog extends AppCompatDialog {
    public QMUIDialog(Context context, int style) {
        super(context, style);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    // One row per item, a radio button on each when checkable; a tap gives (dialog, which) to the listener.
    static void addItemRows(final QMUIDialog dialog, LinearLayout layout, CharSequence[] items,
                            final DialogInterface.OnClickListener listener, boolean checkable, int checkedIndex) {
        Context ctx = dialog.getContext();
        LinearLayout rows = new LinearLayout(ctx);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.length; i++) {
            final int which = i;
            // Each radio button stands alone, with no group, so tapping a row checks it without
            // unchecking the others, whereas QMUI's checkable dialog keeps a single checked item.
            TextView row = checkable ? new RadioButton(ctx) : new TextView(ctx);
            if (checkable) {
                ((RadioButton) row).setChecked(i == checkedIndex);
            }
            row.setText(items[i]);
            row.setTextSize(16);
            row.setTextColor(Color.BLACK);
            row.setMinHeight(QMUIDialogBuilder.dp(ctx, 48));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(QMUIDialogBuilder.dp(ctx, 24), 0, QMUIDialogBuilder.dp(ctx, 24), 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, which);
                }
            });
            rows.addView(row);
        }
        ScrollView scroll = new ScrollView(ctx);
        scroll.addView(rows);
        layout.addView(scroll);
    }

    public static class MessageDialogBuilder extends QMUIDialogBuilder<MessageDialogBuilder> {
        private CharSequence message;

        public MessageDialogBuilder(Context context) {
            super(context);
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        @Override
        protected void onCreateContent(QMUIDialog dialog, LinearLayout layout) {
            if (message != null) {
                TextView messageView = new TextView(dialog.getContext());
                messageView.setText(message);
                messageView.setTextSize(16);
                int pad = dp(dialog.getContext(), 24);
                messageView.setPadding(pad, 0, pad, dp(dialog.getContext(), 16));
                layout.addView(messageView);
            }
        }
    }

    public static class EditTextDialogBuilder extends QMUIDialogBuilder<EditTextDialogBuilder> {
        // Named x: a caller reads it by reflection.
        private final EditText x;

        public EditTextDialogBuilder(Context context) {
            super(context);
            x = new EditText(context);
        }

        public EditText getEditText() {
            return x;
        }

        public EditTextDialogBuilder setDefaultText(CharSequence text) {
            x.setText(text);
            return this;
        }

        public EditTextDialogBuilder setPlaceholder(String hint) {
            x.setHint(hint);
            return this;
        }

        public EditTextDialogBuilder setInputType(int inputType) {
            x.setInputType(inputType);
            return this;
        }

        @Override
        protected void onCreateContent(QMUIDialog dialog, LinearLayout layout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = dp(dialog.getContext(), 24);
            params.setMargins(margin, 0, margin, dp(dialog.getContext(), 8));
            layout.addView(x, params);
        }
    }

    public static class MenuDialogBuilder extends QMUIDialogBuilder<MenuDialogBuilder> {
        private CharSequence[] items;
        private DialogInterface.OnClickListener listener;

        public MenuDialogBuilder(Context context) {
            super(context);
        }

        public MenuDialogBuilder addItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.listener = listener;
            return this;
        }

        @Override
        protected void onCreateContent(QMUIDialog dialog, LinearLayout layout) {
            addItemRows(dialog, layout, items, listener, false, -1);
        }
    }

    public static class CheckableDialogBuilder extends QMUIDialogBuilder<CheckableDialogBuilder> {
        private CharSequence[] items;
        private DialogInterface.OnClickListener listener;
        private int checkedIndex = -1;

        public CheckableDialogBuilder(Context context) {
            super(context);
        }

        public CheckableDialogBuilder addItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.listener = listener;
            return this;
        }

        public CheckableDialogBuilder setCheckedIndex(int index) {
            checkedIndex = index;
            return this;
        }

        @Override
        protected void onCreateContent(QMUIDialog dialog, LinearLayout layout) {
            addItemRows(dialog, layout, items, listener, true, checkedIndex);
        }
    }
}
