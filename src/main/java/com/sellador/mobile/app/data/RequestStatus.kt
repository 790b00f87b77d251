/*
 * The states a request can report, with a no-internet state separate from error.
 */
package com.sellador.mobile.app.data

enum class RequestStatus {
    NONE,
    LOADING,
    DONE,
    ERROR,
    NO_INTERNET
}
