/*
 * Stand-in for the HtmlTextView library (org.sufficientlysecure.htmltextview), which no reachable
 * registry serves. Written from the app's callers; only the members they use.
 */
package org.sufficientlysecure.htmltextview;

/** Told when the user presses and holds a link (an a tag) in an HtmlTextView. */
public interface OnLongClickATagListener {
    /** @param href the link's href attribute */
    void onLongClick(String href);
}
