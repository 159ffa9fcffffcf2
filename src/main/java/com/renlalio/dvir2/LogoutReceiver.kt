/*
 * Marks the user logged out in preferences whenever a broadcast reaches this receiver.
 */
package com.renlalio.dvir2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class LogoutReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        context.appComponent.prefs.loggedIn = false
    }
}
