/*
 * Resolves strings and dates for six languages from the app's chosen locale rather than the
 * device's. getStr first looks up a string by its resource entry name in the overrides set by
 * loadOnlineStrings. If that fails it reads resources built for that language, then fills {0}, {1}
 * placeholders and turns escaped newlines into real ones. Per-language Resources and date formats
 * are built lazily on first use, and the date formats read their patterns from those Resources.
 */
package com.sellador.mobile.app.data

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.annotation.StringRes
import com.sellador.mobile.app.App
import com.easyquizzz.mobile.app.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LangHelper(val context: Context) {

    companion object {
        const val FALLBACK_LANG = "en"
    }

    /**
     * Keyed by language code, then by resource entry name. It starts with empty maps, so lookups
     * fall through to the bundled resources until loadOnlineStrings runs.
     */
    private val onlineStrings: HashMap<String, Map<String, String>> by lazy {
        hashMapOf<String, Map<String, String>>().apply {
            put("en", emptyMap())
            put("it", emptyMap())
            put("de", emptyMap())
            put("pt", emptyMap())
            put("es", emptyMap())
            put("fr", emptyMap())
        }
    }

    private val resources: HashMap<String, Resources> by lazy {
        hashMapOf<String, Resources>().apply {
            put("en", getLocalizedResources(context, Locale("en")))
            put("it", getLocalizedResources(context, Locale("it")))
            put("de", getLocalizedResources(context, Locale("de")))
            put("pt", getLocalizedResources(context, Locale("pt")))
            put("es", getLocalizedResources(context, Locale("es")))
            put("fr", getLocalizedResources(context, Locale("fr")))
        }
    }

    /**
     * Each pattern comes from that language's Region_DateFormat string, so date layout can differ
     * per language.
     */
    private val dateFormats: HashMap<String, SimpleDateFormat> by lazy {
        hashMapOf<String, SimpleDateFormat>().apply {
            put("en", SimpleDateFormat(resources["en"]?.getString(R.string.Region_DateFormat), Locale("en")))
            put("it", SimpleDateFormat(resources["it"]?.getString(R.string.Region_DateFormat), Locale("it")))
            put("de", SimpleDateFormat(resources["de"]?.getString(R.string.Region_DateFormat), Locale("de")))
            put("pt", SimpleDateFormat(resources["pt"]?.getString(R.string.Region_DateFormat), Locale("pt")))
            put("es", SimpleDateFormat(resources["es"]?.getString(R.string.Region_DateFormat), Locale("es")))
            put("fr", SimpleDateFormat(resources["fr"]?.getString(R.string.Region_DateFormat), Locale("fr")))
        }
    }

    /**
     * Copies the configuration before changing the locale, so the context's own configuration is
     * left as it was.
     */
    private fun getLocalizedResources(context: Context, desiredLocale: Locale): Resources {
        var conf = context.getResources().getConfiguration();
        conf = Configuration(conf);
        conf.setLocale(desiredLocale);
        val localizedContext = context.createConfigurationContext(conf);
        return localizedContext?.getResources() ?: context.resources
    }

    /**
     * Uses the app language's format, or the English one when there is none; for example "ja"
     * formats as "en". A null date gives an empty string in both cases.
     */
    fun format(date: Date?): String {
        return dateFormats[App.instance.locale.language]?.run {
            if (date != null) format(date) else ""
        } ?: dateFormats["en"]!!.run {
            if (date != null) format(date) else ""
        }
    }

    fun getStr(@StringRes resId: Int, vararg params: String): String = getStr(resId, arrayOf(*params), null)

    /**
     * A non-null lang overrides the app language for this call only.
     */
    fun getStr(@StringRes resId: Int, params: Array<String>, lang: String? = null): String {
        if (context.javaClass.name == "com.android.layoutlib.bridge.android.BridgeContext" || context.javaClass.name == "androidx.appcompat.view.ContextThemeWrapper") { // layoutlib and theme wrapper contexts read the string directly
            return context.getString(resId)
        } else {
            val language = lang ?: App.instance.locale.language
            // Overrides are keyed by entry name, so an online key must match the resource's name,
            // not its numeric id.
            val resName = context.resources.getResourceEntryName(resId)
            var result = onlineStrings[language]?.get(resName)

            if (result == null) {
                // A language outside the six, such as "ja", reads the English resources.
                result = (resources[language] ?: resources[FALLBACK_LANG])!!.getString(resId)
            }
            // Replaces every occurrence of {i} with params[i]. With params ["3"], "{0} tests"
            // becomes "3 tests".
            for ((i, param) in params.withIndex()) {
                result = result?.replace("{$i}", param)
            }

            // Turns the two-character sequence backslash-n into a real newline.
            result = result?.replace("\\n", "\n")
            return result ?: ""
        }
    }

    /**
     * Replaces all overrides at once. A language with no map gets an empty one, so its strings
     * fall back to the bundled resources.
     */
    fun loadOnlineStrings(values: LangValues) {
        onlineStrings.clear()
        onlineStrings["en"] = values.langEn ?: emptyMap()
        onlineStrings["it"] = values.langIt ?: emptyMap()
        onlineStrings["de"] = values.langDe ?: emptyMap()
        onlineStrings["pt"] = values.langPt ?: emptyMap()
        onlineStrings["es"] = values.langEs ?: emptyMap()
        onlineStrings["fr"] = values.langFr ?: emptyMap()
    }

    /**
     * A qty of 1 picks singularId; any other value, including 0 and negatives, picks pluralId. In
     * both cases qty is filled in as {0}.
     */
    fun getStr(@StringRes singularId: Int, @StringRes pluralId: Int, qty: Int): String {
        if (qty == 1) {
            return getStr(singularId, arrayOf(qty.toString()))
        } else {
            return getStr(pluralId, arrayOf(qty.toString()))
        }
    }
}
