package com.sellador.mobile.app.data

/** The error body of a failed API call: `{"error": {"code": .., "msg": ..}}`. */
typealias Error202212 = com.sellador.mobile.app.models.InlineResponse400
