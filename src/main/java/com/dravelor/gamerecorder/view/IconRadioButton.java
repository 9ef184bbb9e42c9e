/*
 * Compound control of an image and a label, inflated from btn_icon_radio. setCheck swaps the image
 * between two drawables and mirrors the checked state in the label's enabled flag. The text
 * setters pass straight to the label.
 */
package com.dravelor.gamerecorder.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xrecorder.screenrecorder.gamerecorder.R;

import kotlin.jvm.internal.Intrinsics;

public final class IconRadioButton extends LinearLayout {
    private ImageView radioView;
    private TextView titleView;

    public IconRadioButton(Context context) {
        this(context, null);
    }

    /**
     * The only constructor that takes an AttributeSet, so it is the one layout inflation uses; a
     * null context is rejected.
     */
    public IconRadioButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkParameterIsNotNull(context, "context");
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout's views directly to this
        // LinearLayout.
        View contentView = LayoutInflater.from(context).inflate(R.layout.btn_icon_radio, this);
        View findViewById = contentView.findViewById(R.id.radio);
        // Throws if the layout lacks the id. So after construction both fields are non-null and
        // the uninitialized-property branches below are not reached.
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "contentView.findViewById(R.id.radio)");
        radioView = (ImageView) findViewById;
        View findViewById2 = contentView.findViewById(R.id.text);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "contentView.findViewById(R.id.text)");
        titleView = (TextView) findViewById2;
    }

    private void updateState(boolean checked) {
        if (radioView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRadio");
            throw null;
        } else if (radioView.getVisibility() != View.GONE) {
            if (radioView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mRadio");
                throw null;
            }
            radioView.setImageResource(checked ? R.drawable.sex_click_icon : R.drawable.sex_nor_icon);
        }
        TextView textView = titleView;
        if (textView != null) {
            // A checked button enables the label. A ColorStateList passed to setTextColor can use
            // the enabled state to colour checked and unchecked buttons differently.
            textView.setEnabled(checked);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mTextView");
            throw null;
        }
    }

    public final void setCheck(boolean checked) {
        updateState(checked);
    }

    public final void setText(int resId) {
        TextView textView = titleView;
        if (textView != null) {
            textView.setText(resId);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mTextView");
            throw null;
        }
    }

    public final void setText(CharSequence charSequence) {
        // Null text is rejected before it reaches the TextView.
        Intrinsics.checkParameterIsNotNull(charSequence, "text");
        TextView textView = titleView;
        if (textView != null) {
            textView.setText(charSequence);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mTextView");
            throw null;
        }
    }

    public final void setTextColor(ColorStateList colorStateList) {
        Intrinsics.checkParameterIsNotNull(colorStateList, "color");
        TextView textView = titleView;
        if (textView != null) {
            textView.setTextColor(colorStateList);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mTextView");
            throw null;
        }
    }
}
