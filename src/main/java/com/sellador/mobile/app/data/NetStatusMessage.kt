/*
 * Parcelable flag carrying whether the network is online.
 */
package com.sellador.mobile.app.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class NetStatusMessage(val online: Boolean) : Parcelable
