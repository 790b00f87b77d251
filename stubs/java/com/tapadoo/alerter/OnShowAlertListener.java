/*
 * Stand-in for the Alerter library (com.tapadoo.alerter), which no reachable registry serves.
 * Written from the app's callers; only the members they use.
 */
package com.tapadoo.alerter;

/** Told when an Alerter banner has been put on screen. */
public interface OnShowAlertListener {
    void onShow();
}
