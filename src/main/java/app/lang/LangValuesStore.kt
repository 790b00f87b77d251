/*
 * Subclassing TypeToken captures LangValues as a runtime type for Gson.
 */
package app.lang

import com.sellador.mobile.app.data.LangValues

class LangValuesStore : com.google.gson.reflect.TypeToken<LangValues>()
