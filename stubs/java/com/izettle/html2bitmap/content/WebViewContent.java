/*
 * Stand-in for the html2bitmap library (com.izettle.html2bitmap), which no reachable registry
 * serves. Written from the app's caller (ApiProvider.generateTableImage).
 */
package com.izettle.html2bitmap.content;

/** HTML to render with Html2Bitmap. */
public final class WebViewContent {

    private final String html;

    private WebViewContent(String html) {
        this.html = html;
    }

    /** Content given as an HTML string. */
    public static WebViewContent html(String html) {
        return new WebViewContent(html == null ? "" : html);
    }

    public String getHtml() {
        return html;
    }
}
