package com.sellador.mobile.app.data

import com.google.gson.reflect.TypeToken
import com.sellador.mobile.app.models.InlineResponse400

/**
 * Gives Gson the full InlineResponse400 type for parsing error bodies.
 */
class InlineResponse400TypeToken: TypeToken<InlineResponse400>()
