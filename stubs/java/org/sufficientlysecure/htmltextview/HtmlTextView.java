/*
 * Stand-in for the HtmlTextView library (org.sufficientlysecure.htmltextview), which no reachable
 * registry serves. Written from the app's callers; only the members they use.
 */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * A TextView that shows HTML (android.text.Html, images through the caller's ImageGetter) and
 * makes its links react: a tap goes to the OnClickATagListener (or opens the link when none is
 * set), a press held for the long-press time goes to the OnLongClickATagListener. Touches outside
 * links behave as in a plain TextView, so the view's own click listener still works there.
 */
public class HtmlTextView extends TextView {

    private OnClickATagListener clickListener;
    private OnLongClickATagListener longClickListener;

    private URLSpan pressedLink;
    private boolean longPressFired;
    private final Runnable longPress = () -> {
        if (pressedLink != null && longClickListener != null) {
            longPressFired = true;
            longClickListener.onLongClick(pressedLink.getURL());
        }
    };

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnClickATagListener(@Nullable OnClickATagListener listener) {
        this.clickListener = listener;
    }

    public void setOnLongClickATagListener(@Nullable OnLongClickATagListener listener) {
        this.longClickListener = listener;
    }

    /** Shows the HTML; img tags are resolved by imageGetter. Trailing blank lines are dropped. */
    public void setHtml(@Nullable String html, @Nullable Html.ImageGetter imageGetter) {
        Spanned spanned = Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        int end = spanned.length();
        while (end > 0 && Character.isWhitespace(spanned.charAt(end - 1))) end--;
        setText(spanned.subSequence(0, end));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedLink = linkAt(event);
                if (pressedLink != null) {
                    longPressFired = false;
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedLink != null) {
                    if (linkAt(event) != pressedLink) cancelPress();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedLink != null) {
                    URLSpan link = pressedLink;
                    boolean wasLong = longPressFired;
                    cancelPress();
                    if (!wasLong) {
                        if (clickListener != null) clickListener.onLinkClick(link.getURL());
                        else link.onClick(this);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pressedLink != null) {
                    cancelPress();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void cancelPress() {
        removeCallbacks(longPress);
        pressedLink = null;
    }

    /** The link under the touch point, or null. */
    @Nullable
    private URLSpan linkAt(MotionEvent event) {
        CharSequence text = getText();
        Layout layout = getLayout();
        if (!(text instanceof Spanned) || layout == null) return null;
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        if (y < 0 || y > layout.getHeight()) return null;
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null;
        int offset = layout.getOffsetForHorizontal(line, x);
        URLSpan[] links = ((Spanned) text).getSpans(offset, offset, URLSpan.class);
        return links.length > 0 ? links[0] : null;
    }
}
