package app.lang

import com.sellador.mobile.app.data.LangValues

/**
 * Adds nothing of its own; the stored type is LangValues.
 */
class LangValuesStore : h8.a_2<LangValues>()
