/*
 * Gathers top-level helpers that turn stored article and question text into displayable HTML, plus
 * small number, time, intent-flag, dialog, alert and LiveData helpers. Article text goes through
 * formatArticleHtml. It shifts letters back, Base64-decodes when a title is present, swaps tables
 * for [TAB-…] placeholders, then escapes markup except a few tags and turns URLs into links.
 * replaceImageTags expands [PIC-], [VID-] and [TAB-] placeholders into HTML, and collectImageUrls
 * lists the image URLs for the PIC and VID tags. Both build URLs from the api_url string, an
 * optional resize segment when the cdn_image flag is set, and the path from buildImageFolder. The
 * functions after the block comment near the end are alternate call forms that delegate to the
 * helpers above.
 */
@file:JvmName("ContentUtilsKt")
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData

import com.sellador.mobile.app.App
import com.easyquizzz.mobile.app.R
import com.tapadoo.alerter.Alerter
import com.tapadoo.alerter.OnHideAlertListener
import com.tapadoo.alerter.OnShowAlertListener

import com.google.gson.Gson
import org.jsoup.Jsoup
import timber.log.Timber
import org.jsoup.nodes.TextNode

import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * True when the throwable or its direct cause is one of the three DNS or socket exceptions. Only
 * one level of cause is checked, and a null receiver gives false.
 */
val Throwable?.isNetworkError
    get() = this is UnknownHostException
            || this is SocketException
            || this is SocketTimeoutException
            || this?.cause is UnknownHostException
            || this?.cause is SocketException
            || this?.cause is SocketTimeoutException

/**
 * For example, "Quiz" gives " - Quiz", while null, "" and "   " all give "".
 */
val String?.withDashPrefix: String get() = if (isNullOrBlank()) "" else " - $this"

fun String.md5Hex(): String {
    // BigInteger(1, …) reads the digest as a positive number, and toString(16) drops leading zero
    // digits. padStart restores them, so the result is always 32 hex characters.
    return MessageDigest
        .getInstance("MD5")
        .digest(toByteArray(Charsets.UTF_8))
        .let { BigInteger(1, it).toString(16) }
        .padStart(32, '0')
}

/**
 * Expands only the first media tag found, then calls itself on the new string until no tag
 * remains, so tags are expanded in order of position. tabSize only changes the caption colour.
 */
fun String.replaceImageTags(
    categoryDir: String?,
    productId: String,
    width: String,
    show: Boolean,
    tabSize: Boolean = false
): String {
    val imgIndex = firstMediaTagIndex()
    if (imgIndex == -1) return this
    val imgEnd = this.indexOf("]", imgIndex)
    // Each tag prefix is five characters long, so for "[PIC-7]" the id is "7" and the type is
    // "PIC". Likewise "[VID-…]" gives "VID" and "[TAB-…]" gives "TAB".
    val id = this.substring(imgIndex + 5, imgEnd)
    val type = this.substring(imgIndex + 1, imgIndex + 4)
    // With the cdn_image flag and a screen width of 1080, this adds
    // "cdn-cgi/image/width=1080,format=auto/" before the folder path.
    val resizeImagePrefix = if (App.instance.resources.getBoolean(R.bool.cdn_image)) {
        "cdn-cgi/image/width=" + App.instance.screenWidth + ",format=auto/"
    } else ""
    val imageColor = if (tabSize) "#FFFFFF" else "#00A4EF"
    // Only the three prefixes in firstMediaTagIndex can match, so the else branch handles VID
    // tags.
    val newBody = when (type) {
        "PIC" -> {
            val imageUrl = App.instance.getString(R.string.api_url) + resizeImagePrefix +
                    buildImageFolder(categoryDir, productId) + "/image-$id.jpg"

            // An id ending in "-360" changes only the caption text; the image URL is built the
            // same way.
            var imageTab = if (id.endsWith("-360")) {
                App.instance.langHelper.getStr(R.string.Test_Image360_Title)
            } else {
                App.instance.langHelper.getStr(R.string.Test_Image_Title)
            }

            "<p style='text-align: center;'><a href='$imageUrl'>" +
                    "<img src='$imageUrl' ></a></p>" +
                    if (show) "<p style='text-align: center;'><font color =\"$imageColor\"><small>" +
                            "<a href='$imageUrl'>$imageTab</a></small></font></p>" else ""
        }
        "TAB" -> {
            // Unlike PIC, nothing is put before this file name, and the id is the table hash that
            // formatArticleHtml produced.
            val imageUrl = "table_$id.jpg"
            val imageTab = App.instance.langHelper.getStr(R.string.Test_Image_Title)
            "<p style='text-align: center;'><a href='$imageUrl'>" +
                    "<img src='$imageUrl' ></a></p>" +
                    if (show) "<p style='text-align: center;'><font color =\"$imageColor\"><small>" +
                            "<a href='$imageUrl'>$imageTab</a></small></font></p>" else ""
        }
        else -> {
            val videoThumbUrl = App.instance.getString(R.string.api_url) + resizeImagePrefix +
                    buildImageFolder(categoryDir, productId) + "/image-${id}_start.jpg"
            val videoUrl = App.instance.getString(R.string.api_url) + resizeImagePrefix +
                    buildImageFolder(categoryDir, productId) + "/image-$id.mp4"
            // The mp4 URL is form-encoded so it can travel as the video_url query parameter of the
            // thumbnail link. The video caption is added whatever the value of show.
            val htmlVideoUrl = URLEncoder.encode(videoUrl)
            val imageTab = App.instance.langHelper.getStr(R.string.Test_Video_Title)
            "<p style='text-align: center;'>" +
                    "<a href='$videoThumbUrl?video_url=$htmlVideoUrl&video_thumb=true'>" +
                    "<img  src='$videoThumbUrl' ></a></p>" +
                    "<p style='text-align: center;'><font color =\"$imageColor\"><small>" +
                    "<a href='$videoThumbUrl?video_url=$htmlVideoUrl&video_thumb=true'>$imageTab</a></small></font></p>"
        }
    }
    // The tag is cut out together with its closing bracket before the generated HTML is spliced
    // in.
    var tempBody = this.substring(0, imgIndex) + newBody + this.substring(imgEnd + 1, this.length)
    val tempMediaTagIndex = tempBody.firstMediaTagIndex()
    // The depth of recursion equals the number of tags in the text.
    tempBody = if (tempMediaTagIndex > -1) {
        tempBody.replaceImageTags(categoryDir, productId, width, show, tabSize)
    } else {
        tempBody
    }
    return tempBody
}

/**
 * Returns the smallest non-negative index among the three prefixes, or -1 if none is found. For
 * example, PIC -1, VID 12 and TAB 4 give 4.
 */
fun String.firstMediaTagIndex(): Int {
    val tagIndexes = arrayListOf(
        this.indexOf("[PIC-"),
        this.indexOf("[VID-"),
        this.indexOf("[TAB-")
    )
    var index = tagIndexes[0]
    for (i in tagIndexes) {
        if (i > -1 && (index == -1 || i < index)) {
            index = i
        }
    }

    return index
}

/**
 * Like firstMediaTagIndex but ignores TAB tags, so collectImageUrls never handles tables. For
 * example, PIC 8 and VID 3 give 3, and PIC -1 gives the VID index.
 */
fun String.firstMediaIndex(): Int {
    val imgIndex = this.indexOf("[PIC-")
    val videoIndex = this.indexOf("[VID-")
    return when {
        imgIndex != -1 && (videoIndex == -1 || imgIndex < videoIndex) -> {
            imgIndex
        }
        else -> videoIndex
    }
}

/**
 * Keeps at most three decimals and no trailing zeros, with the default locale's separator. For
 * example, 2.5f gives "2.5" and 3.0f gives "3".
 */
@JvmField
val pointFormat = DecimalFormat("#.###")

/**
 * Leftover milliseconds are truncated. For example, 90061000 ms (1 day, 1 h, 1 min, 1 s) gives
 * "01:01:01".
 */
fun formatDuration(durationMilliseconds: Long): String {
    var dur = durationMilliseconds
    val format: NumberFormat = DecimalFormat("00")
    // whole days are dropped from the output
    val days = dur / (1000L * 60 * 60 * 24)
    dur -= days * (1000L * 60 * 60 * 24)
    val hours = dur / (1000L * 60 * 60)
    dur -= hours * (1000 * 60 * 60)
    val minutes = dur / (1000L * 60)
    dur -= minutes * (1000 * 60)
    val seconds = dur / 1000L
    return format.format(hours) + ":" + format.format(minutes) + ":" + format.format(seconds)
}

/**
 * A null receiver gives "0" instead of a formatted number.
 */
val Float?.formatted: String
    get() {
        if (this == null) return "0"
        return pointFormat.format(this)
    }

/**
 * Returns "" for null or empty text. The title is only checked for being present. With plainText
 * set, only the letter shift, the optional Base64 decoding and the leading-newline strip are
 * applied.
 */
fun formatArticleHtml(dayInt: Int, text: String?, title: String?, plainText: Boolean): String {
    if (text.isNullOrEmpty()) return ""

    // shift letters back by a day-based key
    val key = (dayInt + 87) % 26
    // Worked example for dayInt 0: the key is 87 % 26 = 9, so 'J' (74) becomes 'A' (65). For 'c'
    // (99), 99 - 9 = 90 is below 'a', so it wraps to 116, which is 't'. Characters that are not
    // ASCII letters pass unchanged.
    val result = text.indices.fold("") { acc: String, index: Int ->
        val code = Character.codePointAt(text, index)

        val newCode = when {
            code in 'A'.code..'Z'.code -> {
                val c = code - key
                if (c < 'A'.code) c + 26 else c
            }
            code in 'a'.code..'z'.code -> {
                val c = code - key
                if (c < 'a'.code) c + 26 else c
            }
            else -> code
        }
        acc + Character.toString(newCode.toChar())
    }

    // A non-empty title means the shifted text is Base64 and is decoded as UTF-8. Otherwise the
    // shifted text is used as it is.
    var body = if (!title.isNullOrEmpty()) {
        String(android.util.Base64.decode(result, android.util.Base64.DEFAULT), StandardCharsets.UTF_8)
    } else result

    val patternURL = Regex(
        "http.?:\\/\\/(www\\.)?[-a-zA-Z0-9@:%.\\+~#=]{1,256}\\.[a-zA-Z0-9()]{1,6}\\b[-a-zA-Z0-9()@:%\\+.~#?&\\/=]*",
        RegexOption.IGNORE_CASE
    )

    //region replace tables with [TAB-] placeholders
    if (!plainText) {
        val document = Jsoup.parse(body)
        val tables = document.select("table")

        if (tables.size > 0) {
            var processTables = false
            tables.forEachIndexed { _, element ->
                try {
                    // The placeholder id is the MD5 of the table's inner HTML, so identical tables
                    // get the same [TAB-…] name.
                    val md5Child = element.html().md5Hex()
                    val tab = "[TAB-$md5Child]"
                    element.replaceWith(TextNode(tab))
                    processTables = true
                } catch (e: Exception) {
                    // If one table fails, the error is logged and the other tables are still
                    // replaced.
                    Timber.e(e)
                }
            }
            // The serialized body replaces the text only if at least one table was swapped, so
            // untouched text is not re-serialized.
            if (processTables) {
                body = document.body().html()
            }
        }
    }
    //endregion

    // strip leading line breaks
    while (body.startsWith("\n")) {
        body = body.removePrefix("\n")
    }

    // For HTML output, everything is first escaped. Then newlines become <br/>, and only br, the
    // "<img x=''" opener, sup, sub, ul, li and strong are restored before URLs are wrapped in
    // links.
    if (plainText) {
        return body
    }

    // static replacements
    body = body
        .replace("<", "&lt;")
        .replace(">", "&gt;")
        .replace("\n", "<br/>")
        .replace("&lt;br/&gt;", "<br/>")
        .replace("&lt;br /&gt;", "<br/>")
        .replace("&lt;br&gt;", "<br/>")
        .replace("&lt;br &gt;", "<br/>")
        .replace("&lt;img x=''", "<img")
        .replace("&lt;sup&gt;", "<sup>")
        .replace("&lt;/sup&gt;", "</sup>")
        .replace("&lt;sub&gt;", "<sub>")
        .replace("&lt;/sub&gt;", "</sub>")
        .replace("&lt;ul&gt;", "<ul>")
        .replace("&lt;/ul&gt;", "</ul>")
        .replace("&lt;li&gt;", "<li>")
        .replace("&lt;/li&gt;", "</li>")
        .replace("&lt;strong&gt;", "<strong>")
        .replace("&lt;/strong&gt;", "</strong>")

    // link replacement
    return patternURL.replace(body) { matchResult ->
        val url = matchResult.value
        "<a href=\"" + url + "\">" + url + "</a>"
    }
}

/**
 * Each pass finds the first PIC or VID tag, adds its URL and deletes the tag from a working copy.
 * The loop ends when no such tag remains, so the list follows tag order. A VID tag adds its
 * "_start.jpg" thumbnail, not the mp4.
 */
fun String.collectImageUrls(categoryDir: String?, productId: String): ArrayList<String> {
    var htmlBody = "" + this
    val imageURLList = ArrayList<String>()
    val screenWidth = App.instance.screenWidth
    while (htmlBody.firstMediaIndex() > -1) {
        val currentPos = htmlBody.firstMediaIndex()
        val mediaIndexEnd = htmlBody.indexOf("]", currentPos)
        val mediaIndex = htmlBody.substring(currentPos + 5, mediaIndexEnd)

        // Recomputed on every pass, but it gives the same value each time.
        val resizeImagePrefix = if (App.instance.resources.getBoolean(R.bool.cdn_image)) {
            "cdn-cgi/image/width=" + screenWidth + ",format=auto/"
        } else ""

        when {
            htmlBody.startsWith("[PIC-", currentPos) -> {
                val imageUrl = App.instance.getString(R.string.api_url) + resizeImagePrefix +
                        buildImageFolder(categoryDir, productId) + "/image-$mediaIndex.jpg"
                imageURLList.add(imageUrl)
            }
            else -> {
                val imageUrl = App.instance.getString(R.string.api_url) + resizeImagePrefix +
                        buildImageFolder(categoryDir, productId) + "/image-${mediaIndex}_start.jpg"
                imageURLList.add(imageUrl)
            }
        }
        htmlBody = htmlBody.substring(0, currentPos) + htmlBody.substring(mediaIndexEnd + 1, htmlBody.length)
    }

    return imageURLList
}

fun String.buildImageFolder(
    categoryDir: String?,
    productId: String
): String {
    // The default folder name is kept when productId starts with the same prefix.
    var folderName = "Oracle-12C"
    val dumpDir: String

    // Example: categoryDir "Java SE" and productId "Java-SE-11" give name "Java-SE" and dumpDir
    // "11", so the CDN path is "images/java-se/dumps/11".
    if (!categoryDir.isNullOrEmpty()) {
        folderName = categoryDir.replace(" ", "-").replace("+", "plus")
        // Every occurrence of "<folderName>-" is removed, not only the leading one.
        dumpDir = productId.replace("$folderName-", "")
    } else if (productId.startsWith("Oracle-12C")) {
        dumpDir = productId.replace("Oracle-12C-", "")
    } else {
        // Otherwise productId is split at its first dash, so "Abc-Def-1" gives folder "Abc" and
        // dumpDir "Def-1".
        val dashIndex = productId.indexOf("-")
        folderName = productId.substring(0, dashIndex)
        dumpDir = productId.substring(dashIndex + 1)
    }

    // Without the cdn_image flag only dumpDir is used, so the example above gives "images/11". The
    // CDN path is lowercased with the default locale.
    return if (App.instance.resources.getBoolean(R.bool.cdn_image)) {
        "images/" + folderName.lowercase(Locale.getDefault()) + "/dumps/" + dumpDir.lowercase(Locale.getDefault())
    } else {
        "images/$dumpDir"
    }
}

/** cross-activities **/
public fun setSingleTopFlag(intent: Intent) {
    // The existing activity at the top of the task receives the intent instead of a new instance
    // being created.
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
}
public fun setClearTopFlag(intent: Intent) {
    // Activities above an existing instance of the target are finished and removed from the stack.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
}
/** cross-activities end **/

fun Activity.showTitledMessage(message: String, title: String) {
    // Posting to the UI thread lets callers on background threads show the dialog; the OK button
    // only closes it.
    runOnUiThread {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(title)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> }
            .show()
    }
}

fun TextView.underlineText() {
    // The underline covers the text as it is now; text set later does not keep it.
    val content = SpannableString(this.text)
    content.setSpan(UnderlineSpan(), 0, content.length, 0)
    this.text = content
}

/**
 * The span covers only the appended value. A null url makes the value its own link target, so
 * appendLink("a.com", null) links to "a.com".
 */
fun SpannableStringBuilder.appendLink(value: String, url: String?) {
    val start = length
    append(value)
    this.setSpan(URLSpan(url ?: value), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

val Int?.intOrOne: Int
    get() = this ?: 1

val Float?.floatOrZero: Float
    get() = this ?: 0.0F

val Int?.intOrZero: Int
    get() = this ?: 0

/**
 * Creates a new Gson instance on every call.
 */
val Any.json: String get() = Gson().toJson(this)

fun dpToPx(context: Context, value: Int): Int {
    val scale = context.resources.displayMetrics.density
    // Adding 0.5 rounds to the nearest pixel for positive values; for example, 10 dp at density
    // 2.625 gives 26.25 + 0.5, which becomes 26.
    return (value * scale + 0.5f).toInt()
}

fun Activity.showAlert(
    msg: String,
    error: Boolean = true,
    duration: Long = 3000L
) {
    // The error flag picks a red background, otherwise colorPrimaryDark. The hide and show
    // listeners are empty.
    Alerter.create(this)
        .setDuration(duration)
        .setBackgroundColorRes(if (error) R.color.red else R.color.colorPrimaryDark)
        .setProgressColorRes(R.color.black)
        .setTitleAppearance(R.style.AlertTextAppearance)
        .setTextAppearance(R.style.AlertTextAppearance)
        .setOnHideListener(object : OnHideAlertListener {
            override fun onHide() {}
        })
        .setOnShowListener(object : OnShowAlertListener {
            override fun onShow() {}
        })
        .enableProgress(false)
        .setProgressColorInt(Color.RED)
        .setText(msg)
        .show()
}

// re-emits the current value to observers
fun <T> MutableLiveData<T>.refreshLiveData() {
    // Setting the same value again makes observers run with it once more. setValue must run on the
    // main thread.
    value = value
}
fun <T> MutableLiveData<T>.refreshData() = refreshLiveData()
@JvmName("refreshLiveDataOf") fun <T> refreshLiveData(liveData: MutableLiveData<T>) = liveData.refreshLiveData()

/** The call forms used across the app for the helpers above. */
fun Int?.intOrZero(): Int = this ?: 0
/**
 * JvmName keeps the JVM names apart, because this function and the intOrZero extension above would
 * both compile to a static intOrZero(Integer).
 */
@JvmName("intOrZeroOf") fun intOrZero(value: Int?): Int = value ?: 0
fun Int?.orZero(): Int = this ?: 0
fun Int?.intOrOne(): Int = this ?: 1
fun Int?.orOne(): Int = this ?: 1
fun Float?.floatOrZero(): Float = this ?: 0.0F
fun Float?.formatFloat(): String = formatted
fun withDashPrefix(value: String?): String = value.withDashPrefix
/**
 * The isNetworkError property getter already uses the JVM name isNetworkError, so this function
 * needs a different one.
 */
@JvmName("isNetworkErrorOf") fun Throwable?.isNetworkError(): Boolean = isNetworkError
val Throwable?.isConnectionError: Boolean get() = isNetworkError
@JvmName("dpToPxOf") fun Context.dpToPx(value: Int): Int = dpToPx(this, value)
@JvmName("formatArticleHtmlOf")
fun Int.formatArticleHtml(text: String?, title: String?, plainText: Boolean): String = formatArticleHtml(this, text, title, plainText)
/**
 * tabSize stays false, so captions use the blue colour.
 */
fun String.replaceImageTagsSimple(categoryDir: String?, productId: String, width: String, show: Boolean): String =
    replaceImageTags(categoryDir, productId, width, show)
@JvmName("replaceImageTagsSimpleOf")
fun replaceImageTagsSimple(text: String, categoryDir: String?, productId: String, width: String, show: Boolean): String =
    text.replaceImageTags(categoryDir, productId, width, show)
@JvmName("setSingleTopFlagOf") fun Intent.setSingleTopFlag() = setSingleTopFlag(this)
/**
 * Opens the target activity as its own document task in the recent-apps list.
 */
fun Intent.setNewDocumentFlag() { addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT) }
/**
 * prepareIntent adds single-top and finalizeIntent adds new-document. Flags are ORed in, so their
 * order does not matter.
 */
fun prepareIntent(intent: Intent) = setSingleTopFlag(intent)
fun finalizeIntent(intent: Intent) = intent.setNewDocumentFlag()
@JvmName("showTitledMessageOf")
fun showTitledMessage(activity: Activity, message: String, title: String) = activity.showTitledMessage(message, title)
@JvmName("showAlertOf")
fun showAlert(activity: Activity, msg: String, error: Boolean = true, duration: Long = 3000L) = activity.showAlert(msg, error, duration)
@JvmName("underlineTextOf") fun underlineText(view: TextView) = view.underlineText()

/** Zero or more as plain digits ("0", "12.5") when trimmed, else with two decimals ("12.50"). */
fun BigDecimal.dollarsFormat(trimZeros: Boolean): String =
    (if (trimZeros) stripTrailingZeros() else setScale(2, RoundingMode.HALF_UP)).toPlainString()
