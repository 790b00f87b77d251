/*
 * Checks that formatArticleHtml undoes a Base64-then-letter-rotation encoding. With its last
 * argument false, it also turns newlines into `<br/>` and a bare URL into a link; with true, it
 * returns the decoded text unchanged.
 */
package app.util

import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentDecoderTest {

    @Test
    fun encodedQuestionBecomesItsText() {
        val html = "Which <strong>port</strong>?\nSee http://example.com/a"
        // (5 + 87) % 26 = 14, so 'A' becomes 'O' and 'z' becomes 'n'. The same 5 is the first
        // argument passed to formatArticleHtml.
        val key = (5 + 87) % 26
        val encoded = Base64.encodeToString(html.toByteArray(), Base64.NO_WRAP).map { c ->
            when (c) {
                in 'A'..'Z' -> 'A' + (c - 'A' + key) % 26
                in 'a'..'z' -> 'a' + (c - 'a' + key) % 26
                else -> c
            }
        }.joinToString("")
        assertEquals(
            "Which <strong>port</strong>?<br/>See <a href=\"http://example.com/a\">http://example.com/a</a>",
            formatArticleHtml(5, encoded, "2", false)
        )
        assertEquals(html, formatArticleHtml(5, encoded, "2", true))
    }
}
