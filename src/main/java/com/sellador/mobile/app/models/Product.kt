/*
 * Product holds one catalog product as parsed by Gson, where alternate JSON keys let differently
 * named payloads fill the same fields. Read-only properties derive a display name, a category name
 * and an update date from those fields. isCQinEQProduct checks app-wide state from
 * App.AppContextHolder and the product's country and super-category, and only on a full match
 * builds a lowercase link on another site. writeToParcel and Creator.createFromParcel use one
 * fixed field order with int presence flags for nullable non-string values, so any field added or
 * moved must change both in step.
 */
package com.sellador.mobile.app.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.CountryLanguage
import com.easyquizzz.mobile.app.R

import java.net.URLEncoder
import java.util.Date

class Product(
    @SerializedName(value = "productId")
    var productId: String? = null,

    @SerializedName(value = "productCode", alternate = ["productName"])
    var productCode: String? = null,

    @SerializedName(value = "vendorCode", alternate = ["categoryName"])
    var vendorCode: String? = null,

    @SerializedName(value = "seoName")
    var seoName: String? = null,

    @SerializedName(value = "name")
    var nameV2: String? = null,

    @SerializedName(value = "description")
    var description: String? = null,

    @SerializedName(value = "price")
    var price: String? = null,

    @SerializedName(value = "amp_url")
    var ampUrl: String? = null,

    @SerializedName(value = "slideshare")
    var slideshare: String? = null,

    @SerializedName(value = "number_questions", alternate = ["numberQuestions"])
    var numberQuestions: Int? = null,

    @SerializedName(value = "last_update")
    var lastUpdateV2: Date? = null,

    @SerializedName(value = "number_tests")
    var numberTests: String? = null,

    @SerializedName(value = "minutes_for_test", alternate = ["minutesForTest"])
    var minutesForTest: String? = null,

    @SerializedName(value = "nquestion_for_test", alternate = ["nquestionForTest"])
    var nquestionForTest: String? = null,

    @SerializedName(value = "category")
    var category: Category? = null,

    @SerializedName(value = "json-ld")
    var jsonLd: List<JsonLd>? = null,

    @SerializedName(value = "disabled")
    var disabled: Boolean? = null,

    @SerializedName(value = "legal_issue")
    var legalIssue: Boolean? = null,

    @SerializedName(value = "dumps_not_present")
    var dumpsNotPresent: Boolean? = null,

    @SerializedName(value = "vendor")
    var vendor: String? = null,

    @SerializedName(value = "nQuestionsVendor")
    var nQuestionsVendor: String? = null,

    @SerializedName(value = "masterId")
    var masterId: String? = null,

    @SerializedName(value = "getnQuestions")
    var getnQuestions: String? = null,

    @SerializedName(value = "getnTest")
    var getnTest: String? = null,

    @SerializedName(value = "getnQuestionForTest")
    var getnQuestionForTest: String? = null,

    @SerializedName(value = "testUpdateDate")
    var testUpdateDate: Date? = null,

    @SerializedName(value = "country")
    var country: String? = null,

    @SerializedName(value = "superCategory")
    var superCategory: String? = null,

    @SerializedName(value = "owned")
    var owned: Boolean? = null,

    @SerializedName(value = "superCategoryUrl")
    var superCategoryUrl: String? = null,

    @SerializedName(value = "categoryNameUrl")
    var categoryNameUrl: String? = null,

    @SerializedName(value = "productNameUrl")
    var productNameUrl: String? = null
) : Parcelable {

    // This always equals vendorCode, which a JSON "categoryName" key can also fill.
    val categoryName: String?
        get() = vendorCode

    // The "last_update" value wins, and "testUpdateDate" is used only when that one is null.
    val lastUpdate: Date?
        get() = lastUpdateV2 ?: testUpdateDate

    // With nameV2 null, vendorCode "Acme" and productCode "X1" this gives "Acme X1". If only
    // productCode is set, " X1" trims to "X1", and if both are null the result is "".
    val name: String
        get() = nameV2 ?: (categoryName.orEmpty() + " " + productCode.orEmpty()).trim()

    // The taxonomy paths that a category or super-category purchase names in EndDate.taxonomyCatalogUrl.
    fun categoryTaxonomyUrl(): String? = if (superCategoryUrl == null || categoryNameUrl == null) null else "$superCategoryUrl/$categoryNameUrl"
    // This is only superCategoryUrl, so it is null exactly when that field is null.
    fun superCategoryTaxonomyUrl(): String? = superCategoryUrl

    // The result is (false, null) on every early exit and is (true, url) only when every check
    // below passes.
    fun isCQinEQProduct(): Pair<Boolean, String?> {
        // When this mode flag is already set, no link is built at all.
        val cqMode = App.AppContextHolder.getInstance().cqMode.value
        if (cqMode) return Pair(false, null)

        val country = this.country
        val languageListMap =
            (App.AppContextHolder.getInstance().countryLanguages.value as HashMap<String, CountryLanguage>?)
        // The country key is matched case-insensitively. If several keys match, the first one in
        // the map's iteration order is used.
        val language = languageListMap
            ?.filterKeys { it.lowercase() == country?.lowercase() }
            ?.values
            ?.firstOrNull()

        // A blank country, a missing map or no matching entry all give a negative result.
        if (country.isNullOrEmpty() || languageListMap == null || language == null)
            return Pair(false, null)

        val superC = superCategory?.lowercase()
        val cqSuperCategory = language.cq?.superCategory?.lowercase()

        // The product's super-category must equal the language entry's super-category, ignoring
        // case, and both must be non-empty.
        if (
            superC.isNullOrEmpty() ||
            cqSuperCategory.isNullOrEmpty() ||
            superC != cqSuperCategory
        ) return Pair(false, null)

        // Spaces become hyphens and runs of hyphens shrink to one, so "Acme  Corp" becomes
        // "Acme--Corp" and then "Acme-Corp".
        val vC = (vendorCode ?: "").replace(' ', '-', true)
            .replace(Regex("-+"), "-")

        val pC = (productCode ?: "").replace(' ', '-', true)
            .replace(Regex("-+"), "-")

        val wwwC = App.AppContextHolder.getInstance().getString(R.string.wwwCQ)
        // URL-encoding turns characters such as "/" or "&" into percent escapes, so they cannot
        // add path segments.
        val vcEnc = URLEncoder.encode(vC, "UTF-8")
        val pcEnc = URLEncoder.encode(pC, "UTF-8")

        // With vendorCode "Acme" and productCode "X1" the result is the R.string.wwwCQ prefix
        // followed by "acme-exam/x1-dumps.html". The whole string is lowercased, including the
        // prefix and any escapes.
        val url = "$wwwC$vcEnc-exam/$pcEnc-dumps.html"
        return Pair(true, url.lowercase())
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeString(productCode)
        parcel.writeString(vendorCode)
        parcel.writeString(seoName)
        parcel.writeString(nameV2)
        parcel.writeString(description)
        parcel.writeString(price)
        parcel.writeString(ampUrl)
        parcel.writeString(slideshare)

        // A nullable non-string value writes a flag first: 0 alone for null, or 1 followed by the
        // value. The Boolean fields below store their value as 1 or 0 after the flag.
        numberQuestions?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        // writeSerializable accepts null, so this Date needs no presence flag.
        parcel.writeSerializable(lastUpdateV2)

        parcel.writeString(numberTests)
        parcel.writeString(minutesForTest)
        parcel.writeString(nquestionForTest)

        // The category's own fields follow inline, and Category.CREATOR reads them back at the
        // same position.
        category?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

        /* ---------- jsonLd ---------- */
        jsonLd?.let {
            // The element count comes before the elements, so the reader knows how many JsonLd
            // entries to read.
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (ld in it) ld.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)

        disabled?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        legalIssue?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        dumpsNotPresent?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)

        parcel.writeString(vendor)
        parcel.writeString(nQuestionsVendor)
        parcel.writeString(masterId)
        parcel.writeString(getnQuestions)
        parcel.writeString(getnTest)
        parcel.writeString(getnQuestionForTest)

        parcel.writeSerializable(testUpdateDate)

        parcel.writeString(country)
        parcel.writeString(superCategory)

        owned?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)

        parcel.writeString(superCategoryUrl)
        parcel.writeString(categoryNameUrl)
        parcel.writeString(productNameUrl)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<Product> {
        /**
         * Kotlin evaluates the arguments left to right, so the reads run in write order and fill
         * the constructor parameters in declaration order. Any mismatch shifts every later field.
         */
        override fun createFromParcel(p: Parcel) = Product(
            p.readString(),
            p.readString(),
            p.readString(),
            p.readString(),
            p.readString(),
            p.readString(),
            p.readString(),
            p.readString(),
            p.readString(),
            if (p.readInt() == 0) null else p.readInt(),
            p.readSerializable() as Date?,
            p.readString(),
            p.readString(),
            p.readString(),
            if (p.readInt() == 0) null else Category.CREATOR.createFromParcel(p),

            if (p.readInt() == 0) null else {
                // The size is read only after the presence flag was 1. The loop then reads exactly
                // that many entries.
                val size = p.readInt()
                val list = ArrayList<JsonLd>(size)
                var i = 0
                while (i != size) {
                    list.add(JsonLd.CREATOR.createFromParcel(p))
                    i++
                }
                list
            },

            if (p.readInt() == 0) null else p.readInt() != 0,
            if (p.readInt() == 0) null else p.readInt() != 0,
            if (p.readInt() == 0) null else p.readInt() != 0,

            p.readString(),
            p.readString(),
            p.readString(),
            p.readString(),
            p.readString(),
            p.readString(),
            p.readSerializable() as Date?,
            p.readString(),
            p.readString(),
            if (p.readInt() == 0) null else p.readInt() != 0,
            p.readString(),
            p.readString(),
            p.readString()
        )

        /**
         * The returned array holds only nulls, and the framework fills it.
         */
        override fun newArray(size: Int) = arrayOfNulls<Product>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Product> = Creator()
    }
}
