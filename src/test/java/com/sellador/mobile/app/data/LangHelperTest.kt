/*
 * Checks that getStr fills the {0} and {1} placeholders with its arguments and gives the English
 * text under a Japanese locale. It also checks that English strings loaded online replace the
 * bundled text, with an escaped \n becoming a real newline.
 */
package com.sellador.mobile.app.data

import com.easyquizzz.mobile.app.R
import com.sellador.mobile.app.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LangHelperTest {

    @Test
    fun fillsParamsAndFallsBackToEnglish() {
        val app = App.instance
        app.locale = Locale("ja")
        assertEquals("Needed to pass: 7 of 70", app.langHelper.getStr(R.string.Result_Points_Min_Max_Text, "7", "70"))

        app.langHelper.loadOnlineStrings(LangValues(langEn = mapOf("Result_Points_Min_Max_Text" to "Pass: {0}\\nof {1}")))
        app.locale = Locale("en")
        assertEquals("Pass: 7\nof 70", app.langHelper.getStr(R.string.Result_Points_Min_Max_Text, "7", "70"))
    }
}
