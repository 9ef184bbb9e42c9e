package com.dravelor.gamerecorder;

import com.xrecorder.screenrecorder.gamerecorder.R;

/**
 * Attribute arrays read by the custom views; AnimateArrowView reads its entries by index, in the
 * order of res/values/attrs.xml: 0 delay, 1 fadeInDuration, 2 fadeOutDuration,
 * 3 fullDuration, 4 ratio.
 */
public final class Styleable {
    /**
     * This is R.styleable's array itself, so the indexes above shift whenever the attributes in
     * attrs.xml are reordered.
     */
    public static final int[] AnimateArrowView = R.styleable.AnimateArrowView;

    private Styleable() {
    }
}
