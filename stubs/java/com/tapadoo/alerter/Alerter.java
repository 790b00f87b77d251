/*
 * Stand-in for the Alerter library (com.tapadoo.alerter), which no reachable registry serves.
 * Written from the app's callers; only the members they use.
 */
package com.tapadoo.alerter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import java.lang.ref.WeakReference;

/**
 * A banner across the top of an activity: built with the setters, put on the activity's decor
 * view by show(), and taken away after the duration (or when tapped). A new banner replaces the
 * one already shown in the same activity.
 */
public final class Alerter {

    private static final int DEFAULT_DURATION = 3000;

    private final WeakReference<Activity> activityRef;
    private long duration = DEFAULT_DURATION;
    private int backgroundColor = Color.DKGRAY;
    private int progressColor = Color.WHITE;
    private int textAppearance;
    private boolean progress;
    private CharSequence text;
    private OnShowAlertListener onShow;
    private OnHideAlertListener onHide;

    private Alerter(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    /** How long the banner stays, in milliseconds. */
    public Alerter setDuration(long millis) {
        this.duration = millis;
        return this;
    }

    public Alerter setBackgroundColorRes(int colorRes) {
        Activity activity = activityRef.get();
        if (activity != null) backgroundColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public Alerter setProgressColorRes(int colorRes) {
        Activity activity = activityRef.get();
        if (activity != null) progressColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public Alerter setProgressColorInt(int color) {
        this.progressColor = color;
        return this;
    }

    /** Shows a bar under the text that empties as the duration runs out. */
    public Alerter enableProgress(boolean enable) {
        this.progress = enable;
        return this;
    }

    /**
     * Kept for the callers' builder chain; this banner has no title line (no caller sets a
     * title), so the style has nothing to apply to.
     */
    public Alerter setTitleAppearance(int styleRes) {
        return this;
    }

    public Alerter setTextAppearance(int styleRes) {
        this.textAppearance = styleRes;
        return this;
    }

    public Alerter setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public Alerter setOnShowListener(OnShowAlertListener listener) {
        this.onShow = listener;
        return this;
    }

    public Alerter setOnHideListener(OnHideAlertListener listener) {
        this.onHide = listener;
        return this;
    }

    /** Puts the banner on screen; returns it, or null when the activity is gone. */
    public View show() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) return null;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();

        View old = decor.findViewWithTag(Alerter.class);
        if (old != null) decor.removeView(old);

        float dp = activity.getResources().getDisplayMetrics().density;
        LinearLayout banner = new LinearLayout(activity);
        banner.setTag(Alerter.class);
        banner.setOrientation(LinearLayout.VERTICAL);
        banner.setBackgroundColor(backgroundColor);
        int pad = (int) (16 * dp);
        int top = pad;
        int statusId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusId != 0) top += activity.getResources().getDimensionPixelSize(statusId);
        banner.setPadding(pad, top, pad, pad);
        banner.setClickable(true);

        TextView textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (textAppearance != 0) TextViewCompat.setTextAppearance(textView, textAppearance);
        textView.setText(text);
        banner.addView(textView);

        ProgressBar bar = null;
        if (progress) {
            bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(1000);
            bar.setProgress(1000);
            bar.setProgressTintList(ColorStateList.valueOf(progressColor));
            banner.addView(bar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (4 * dp)));
        }

        decor.addView(banner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (onShow != null) onShow.onShow();

        Runnable hide = () -> {
            if (banner.getParent() == decor) {
                decor.removeView(banner);
                if (onHide != null) onHide.onHide();
            }
        };
        banner.setOnClickListener(v -> hide.run());
        banner.postDelayed(hide, Math.max(0L, duration));
        if (bar != null && duration > 0) {
            // counts down from full to empty while the banner is up
            ProgressBar progressBar = bar;
            ValueAnimator anim = ValueAnimator.ofInt(1000, 0);
            anim.setDuration(duration);
            anim.addUpdateListener(a -> progressBar.setProgress((Integer) a.getAnimatedValue()));
            anim.start();
        }
        return banner;
    }
}
