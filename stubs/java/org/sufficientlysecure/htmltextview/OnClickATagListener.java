/*
 * Stand-in for the HtmlTextView library (org.sufficientlysecure.htmltextview), which no reachable
 * registry serves. Written from the app's callers; only the members they use.
 */
package org.sufficientlysecure.htmltextview;

/** Told when the user taps a link (an a tag) in an HtmlTextView. */
public interface OnClickATagListener {
    /** @param href the link's href attribute */
    void onLinkClick(String href);
}
