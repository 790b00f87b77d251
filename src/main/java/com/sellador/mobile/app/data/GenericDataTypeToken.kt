/*
 * Gives Gson the full GenericData type when the error handlers parse error bodies.
 */
package com.sellador.mobile.app.data

import com.google.gson.reflect.TypeToken

class GenericDataTypeToken: TypeToken<GenericData>()
