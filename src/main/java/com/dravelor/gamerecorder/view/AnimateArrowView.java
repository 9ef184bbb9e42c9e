/*
 * Draws the arrow drawable sliding upward while it fades in and out, and loops until the view's
 * window is gone. onMeasure sizes the view from the measure spec and aspectRatio. It splits the
 * height into the arrow's own height and the distance the arrow travels, and builds the animators
 * once. The animators only write the shared fields alpha and animatedOffset. A separate runnable
 * invalidates the view about every 16 ms, so onDraw picks those values up. Window visibility
 * changes start and stop both the animator set and the redraw loop.
 */
package com.dravelor.gamerecorder.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.xrecorder.screenrecorder.gamerecorder.R;

public class AnimateArrowView extends View {
    /**
     * Ratio of the full animated height to the arrow's height. onMeasure multiplies by it to get
     * the travel area, then divides by it again to get the arrow's own height.
     */
    private float aspectRatio = 2.0f;
    /**
     * Stays 1.0 in this class, so onDraw's centring term (1 - scale) / 2 is 0 and the bounds are
     * unscaled.
     */
    private float scale = 1.0f;
    private int drawWidth;
    private int drawHeight;
    /**
     * Distance the arrow travels in pixels, which is the full height minus the arrow height; set
     * in onMeasure.
     */
    private int arrowOffset;
    /**
     * Current top edge of the arrow, animated from arrowOffset down to 0 in each cycle.
     */
    private int animatedOffset;
    /**
     * Drawable alpha in the range 0..255; it stays 100 until the first fade-in frame.
     */
    private int alpha = 100;

    private int fadeInDuration = 400;   // will change when xml file parsed
    private int fadeOutDelay = 400;    // same
    private int fadeOutDuration = 400;  // same
    /**
     * Null until the first onMeasure; onWindowVisibilityChanged treats null as not yet set up.
     */
    private AnimatorSet animatorSet;
    /**
     * Read by the end listener to decide whether to loop; stopAnimation sets it before cancelling.
     */
    private boolean stopped = true;
    private Drawable arrowDrawable;
    private RedrawRunnable redrawTask;

    public AnimateArrowView(Context context) {
        this(context, null);
    }


    public AnimateArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimateArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int arrowDrawableLeft, arrowDrawableTop, arrowDrawableRight, arrowDrawableBottom;
        // With scale 1 the bounds are (0, animatedOffset, drawWidth, animatedOffset + drawHeight).
        // For example, animatedOffset 60 and a 100x100 arrow give (0, 60, 100, 160).
        arrowDrawableLeft = (int) (drawWidth * (1 - scale) / 2);
        arrowDrawableTop = (int) (animatedOffset * scale);
        arrowDrawableRight = (int) (arrowDrawableLeft + drawWidth * scale);
        arrowDrawableBottom = (int) (arrowDrawableTop + drawHeight * scale);
        arrowDrawable.setBounds(arrowDrawableLeft, arrowDrawableTop,
                arrowDrawableRight, arrowDrawableBottom);
        arrowDrawable.setAlpha(alpha);

        arrowDrawable.draw(canvas);
    }

    /**
     * Each branch first sets drawHeight to the whole travel area, and the block after the branches
     * turns it into the arrow's height. Example: width EXACTLY 120, height not exact, padding 10
     * on each side, aspectRatio 2. That gives drawWidth 100, drawHeight 200 and a measured size of
     * 120x220, then an arrow height of 100 and an arrowOffset of 100.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);

        int drawableWidth, drawableHeight;
        drawableWidth = arrowDrawable.getIntrinsicWidth();
        drawableHeight = arrowDrawable.getIntrinsicHeight();

        int realWidth = 0, realHeight = 0;
        if (widthModel == MeasureSpec.EXACTLY && heightModel == MeasureSpec.EXACTLY) {
            // both width and height is exactly, do nothing to meet its request
            realWidth = widthSize;
            realHeight = heightSize;
            drawWidth = realWidth - getPaddingLeft() - getPaddingRight();
            drawHeight = realHeight - getPaddingTop() - getPaddingBottom();
        } else if (widthModel == MeasureSpec.EXACTLY) {
            // width is fixed, height is width * aspect ratio
            drawWidth = widthSize - getPaddingLeft() - getPaddingRight();
            drawHeight = (int) (drawWidth * aspectRatio);
            realWidth = getPaddingLeft() + drawWidth + getPaddingRight();
            realHeight = getPaddingTop() + drawHeight + getPaddingBottom();
        } else if (heightModel == MeasureSpec.EXACTLY) {
            // height is fixed, width is height / aspect ratio
            drawHeight = heightSize - getPaddingTop() - getPaddingBottom();
            drawWidth = (int) (drawHeight / aspectRatio);
            realWidth = getPaddingLeft() + drawWidth + getPaddingRight();
            realHeight = getPaddingTop() + drawHeight + getPaddingBottom();
        } else {
            // The drawable's own size; padding is added once, to realWidth.
            drawWidth = drawableWidth;
            drawHeight = (int) (drawableHeight * aspectRatio);
            realWidth = getPaddingLeft() + drawWidth + getPaddingRight();
            realHeight = getPaddingTop() + drawHeight + getPaddingBottom();
        }

        // DrawHeight is a parameter used for animate
        int totalHeight = drawHeight;
        // In the width-EXACTLY branch this makes the arrow height equal drawWidth, give or take
        // int truncation.
        drawHeight = (int) (totalHeight / aspectRatio);

        // Space above the arrow's resting position; it is the start value of the slide animator.
        arrowOffset = totalHeight - drawHeight;

        // Animators are built only on the first measure, because the slide needs arrowOffset.
        // Later measures update arrowOffset but not the animator's range.
        if (animatorSet == null)
            setupAnimators();

        setMeasuredDimension(realWidth, realHeight);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Before the first measure there are no animators to start or stop.
        if (animatorSet == null)
            return;

        // Only GONE stops. VISIBLE and INVISIBLE both start the animation and the redraw loop.
        if (GONE == visibility)
            stopAnimation();
        else
            startAnimation();
    }

    /**
     * One cycle fades in from 0 to 255 over fadeInDuration, waits fadeOutDelay, then fades out to
     * 0 over fadeOutDuration. The slide runs for the sum of all three, so with the 400 ms defaults
     * a cycle is 1200 ms.
     */
    private void setupAnimators() {
        ValueAnimator fadeInAnimator = ValueAnimator.ofInt(0, 255);
        fadeInAnimator.setDuration(fadeInDuration);
        // A null interpolator makes ValueAnimator interpolate linearly.
        fadeInAnimator.setInterpolator(null);

        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (int) animation.getAnimatedValue();
            }
        });

        ValueAnimator fadeOutAnimator = ValueAnimator.ofInt(255, 0);
        fadeOutAnimator.setDuration(fadeOutDuration);
        fadeOutAnimator.setStartDelay(fadeOutDelay);
        fadeOutAnimator.setInterpolator(null);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (int) animation.getAnimatedValue();
            }
        });

        ValueAnimator splashDrawableAnimator = ValueAnimator.ofInt(arrowOffset, 0);

        // Spanning the whole fade sequence makes the slide and the fades end together.
        splashDrawableAnimator.setDuration(fadeInDuration + fadeOutDelay + fadeOutDuration);
        splashDrawableAnimator.setInterpolator(null);
        splashDrawableAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedOffset = (int) animation.getAnimatedValue();
            }
        });

        animatorSet = new AnimatorSet();
        AnimatorSet encapsulateSet = new AnimatorSet();
        encapsulateSet.play(fadeInAnimator).before(fadeOutAnimator);
        // The nested set runs the fades in order, and the outer set runs that sequence alongside
        // the slide.
        animatorSet.play(encapsulateSet).with(splashDrawableAnimator);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // AnimatorSet.cancel also fires onAnimationEnd, so this check is what keeps a
                // cancelled set from restarting.
                if (!stopped)
                    animatorSet.start();
            }
        });

        // Starts the first cycle as soon as the animators exist, that is, from the first
        // onMeasure.
        startAnimation();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The drawable is loaded even without attributes, since onMeasure and onDraw dereference
        // it.
        arrowDrawable = getContext().getDrawable(R.drawable.icon_arrow_double);

        TypedArray a = attrs == null ? null : getContext().obtainStyledAttributes(attrs,
                com.dravelor.gamerecorder.Styleable.AnimateArrowView);

        if (a != null) {
            // Positions in the styleable array as read here: 4 is the aspect ratio, 3 the total
            // duration, 1 fade-in, 0 fade-out delay and 2 fade-out duration.
            aspectRatio = a.getFloat(4, aspectRatio);
            int duration = a.getInteger(3, 0);

            // A nonzero total duration overrides the three separate values and is split into
            // thirds with integer division. For example, 1000 gives 333 each, which makes a 999 ms
            // cycle.
            if (duration != 0) {
                fadeInDuration = duration / 3;
                fadeOutDelay = fadeInDuration;
                fadeOutDuration = fadeInDuration;
            } else {
                fadeInDuration = a.getInteger(1, fadeInDuration);
                fadeOutDelay = a.getInteger(0, fadeOutDelay);
                fadeOutDuration = a.getInteger(2, fadeOutDuration);
            }

            a.recycle();
        }
    }

    private void startAnimation() {
        // Guarded so that start is not called again on a set that is already running.
        if (!animatorSet.isRunning()) {
            stopped = false;
            animatorSet.start();
        }
        // Removing the old task before posting a new one keeps only one redraw loop pending.
        removeCallbacks(redrawTask);
        redrawTask = new RedrawRunnable();
        post(redrawTask);
    }

    private void stopAnimation() {
        if (animatorSet.isRunning()) {
            // stopped must be true before cancel, since cancel fires the end listener that would
            // otherwise restart the set.
            stopped = true;
            animatorSet.cancel();
        }
        // The runnable reposts itself as the same object stored in redrawTask, so this removal
        // ends the loop.
        removeCallbacks(redrawTask);
    }

    /**
     * Invalidates the view about every 16 ms so the values the animators write get drawn; the
     * update listeners never invalidate.
     */
    private class RedrawRunnable implements Runnable {
        @Override
        public void run() {
            synchronized (AnimateArrowView.this) {
                long startTime = System.currentTimeMillis();
                invalidate();
                long time = System.currentTimeMillis() - startTime;
                // The delay is 16 ms minus the time invalidate took, floored at 0.
                postDelayed(this, 16L - time < 0L ? 0L : 16L - time);
            }
        }
    }
}
