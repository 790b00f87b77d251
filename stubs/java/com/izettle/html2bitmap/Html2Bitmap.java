/*
 * Stand-in for the html2bitmap library (com.izettle.html2bitmap), which no reachable registry
 * serves. Written from the app's caller (ApiProvider.generateTableImage). It draws the HTML's
 * tables itself (parsed with jsoup) instead of rendering them in a WebView.
 */
package com.izettle.html2bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.annotation.Nullable;

import com.izettle.html2bitmap.content.WebViewContent;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders the rows of the HTML's table elements to a bitmap: a white sheet as wide as the screen,
 * equal-width columns, 13px text wrapped in each cell with 10px above and below, header cells
 * (th) bold and dark, a light line under every row. Runs on the calling thread.
 */
public final class Html2Bitmap {

    private static final int TEXT_COLOR = Color.BLACK;
    private static final int HEADER_COLOR = 0xFF111827;
    private static final int LINE_COLOR = 0xFFE5E7EB;
    private static final int HEADER_LINE_COLOR = 0xFFD1D5DB;

    private final Context context;
    private final WebViewContent content;

    private Html2Bitmap(Context context, WebViewContent content) {
        this.context = context;
        this.content = content;
    }

    public static final class Builder {
        private final Context context;
        private final WebViewContent content;

        public Builder(Context context, WebViewContent content) {
            this.context = context;
            this.content = content;
        }

        public Html2Bitmap build() {
            return new Html2Bitmap(context, content);
        }
    }

    /** The drawn table, or null when the HTML holds no table row. */
    @Nullable
    public Bitmap getBitmap() {
        List<List<Element>> rows = new ArrayList<>();
        int columns = 0;
        // This stub reads only the th and td children of table rows and ignores rowspan, CSS,
        // images and any markup outside tables. The html2bitmap library instead renders the whole
        // page, with its styles, in a WebView.
        for (Element tr : Jsoup.parse(content.getHtml()).select("table tr")) {
            List<Element> cells = new ArrayList<>();
            for (Element child : tr.children()) {
                if ("th".equals(child.tagName()) || "td".equals(child.tagName())) cells.add(child);
            }
            if (cells.isEmpty()) continue;
            int span = 0;
            for (Element cell : cells) span += colspan(cell);
            columns = Math.max(columns, span);
            rows.add(cells);
        }
        if (rows.isEmpty()) return null;

        float density = context.getResources().getDisplayMetrics().density;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (width <= 0) width = 1080;
        float padV = 10 * density;
        float padH = Math.max(1f, width * 0.01f);
        float line = Math.max(1f, density);
        // Every column gets the same width here, whatever its content, unlike a browser's table
        // layout, which sizes columns to fit their content. For example, a 1080px screen and three
        // columns give 360px each, and a cell with colspan 2 gets 720px.
        float columnWidth = (float) width / columns;

        TextPaint plain = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        plain.setTextSize(13 * density);
        plain.setColor(TEXT_COLOR);
        TextPaint bold = new TextPaint(plain);
        bold.setTypeface(Typeface.DEFAULT_BOLD);
        bold.setColor(HEADER_COLOR);

        // Lay out every cell first to learn each row's height.
        List<List<StaticLayout>> layouts = new ArrayList<>();
        List<Float> heights = new ArrayList<>();
        float total = 0;
        for (List<Element> cells : rows) {
            List<StaticLayout> row = new ArrayList<>();
            float rowHeight = 0;
            for (Element cell : cells) {
                int cellWidth = (int) Math.max(1, columnWidth * colspan(cell) - 2 * padH);
                StaticLayout layout = textLayout(cellText(cell), "th".equals(cell.tagName()) ? bold : plain, cellWidth);
                row.add(layout);
                rowHeight = Math.max(rowHeight, layout.getHeight());
            }
            rowHeight += 2 * padV + line;
            layouts.add(row);
            heights.add(rowHeight);
            total += rowHeight;
        }

        // The bitmap's height is the sum of the row heights, and its width is the screen width.
        // The library's builder options for size are not offered by this stub.
        Bitmap bitmap = Bitmap.createBitmap(width, (int) Math.ceil(total), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint linePaint = new Paint();
        float y = 0;
        for (int r = 0; r < rows.size(); r++) {
            float x = 0;
            boolean header = false;
            for (int c = 0; c < rows.get(r).size(); c++) {
                Element cell = rows.get(r).get(c);
                header |= "th".equals(cell.tagName());
                canvas.save();
                canvas.translate(x + padH, y + padV);
                layouts.get(r).get(c).draw(canvas);
                canvas.restore();
                x += columnWidth * colspan(cell);
            }
            y += heights.get(r);
            linePaint.setColor(header ? HEADER_LINE_COLOR : LINE_COLOR);
            canvas.drawRect(0, y - line, width, y, linePaint);
        }
        return bitmap;
    }

    private static int colspan(Element cell) {
        try {
            return Math.max(1, Integer.parseInt(cell.attr("colspan").trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    @SuppressWarnings("deprecation")
    private static StaticLayout textLayout(CharSequence text, TextPaint paint, int width) {
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }

    /** The cell's text with whitespace collapsed, br and block elements starting new lines. */
    private static String cellText(Element cell) {
        StringBuilder sb = new StringBuilder();
        appendText(cell, sb);
        return sb.toString().replaceAll(" *\n *", "\n").trim();
    }

    private static void appendText(Node node, StringBuilder sb) {
        for (Node child : node.childNodes()) {
            if (child instanceof TextNode) {
                String text = ((TextNode) child).text().replaceAll("\\s+", " ");
                if (sb.length() == 0 || sb.charAt(sb.length() - 1) == ' ' || sb.charAt(sb.length() - 1) == '\n') {
                    text = text.replaceAll("^ ", "");
                }
                sb.append(text);
            } else if (child instanceof Element) {
                Element element = (Element) child;
                if ("br".equals(element.tagName())) {
                    sb.append('\n');
                } else {
                    boolean block = element.isBlock();
                    if (block && sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n') sb.append('\n');
                    appendText(element, sb);
                    if (block && sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n') sb.append('\n');
                }
            }
        }
    }
}
