/*
 * Lists the test modes, each with a wire string, and gives each a localized display title; none
 * has an empty value and an empty title.
 */
package com.sellador.mobile.app.data

import com.sellador.mobile.app.App
import com.easyquizzz.mobile.app.R

enum class TestMode(val value: String) {
    none(""),
    practice("practice"),
    exam("exam");

    fun title(): String {
        return when (this) {
            practice -> App.instance.langHelper.getStr(
                R.string.Product_Test_Configuration_Mode_Practice_Title
            )
            exam -> App.instance.langHelper.getStr(R.string.Product_Test_Configuration_Mode_Exam_Title)
            none -> ""
        }
    }
}
