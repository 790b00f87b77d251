package com.sellador.mobile.app.data

import com.google.gson.reflect.TypeToken

/**
 * Gives Gson the full Error202212 type for parsing error bodies.
 */
class Error202212TypeToken: TypeToken<Error202212>()
