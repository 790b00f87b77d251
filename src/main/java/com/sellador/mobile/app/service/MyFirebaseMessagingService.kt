/*
 * Turns incoming FCM messages into system notifications that open SplashActivity, and sends
 * refreshed push tokens to the server through ApiProvider. onMessageReceived takes an id, title
 * and body from the data payload when it has any entries, and otherwise from the notification
 * payload. It then passes them to NotificationHelper.showNotification, which builds the
 * notification, creates its channel on Android O and later, and posts it under that id. Messages
 * that share an id therefore replace one another.
 */
package com.sellador.mobile.app.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.ApiProvider
import com.sellador.mobile.app.ui.activity.SplashActivity
import com.easyquizzz.mobile.app.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Date

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // The fallback id is the current millisecond time cut to its low 32 bits, so messages
        // without a usable notification_id usually get different ids.
        var id: Int = Date().time.toInt()
        var title: String?
        var body: String?

        try {
            // A missing key (the !! throws) or a non-numeric value such as "abc" keeps the
            // time-based id. A value of "7" replaces any earlier notification posted with id 7.
            id = remoteMessage.data["notification_id"]!!.toInt()
        } catch (e: Throwable) {}

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            // The data payload takes priority over the notification payload, and the title falls
            // back to the localized app name.
            title = if (remoteMessage.data.containsKey("title"))
                remoteMessage.data["title"]!!
            else App.AppContextHolder.instance().langHelper.getStr(R.string.app_name)

            // The body comes from the first key present, checked in the order body, message, text,
            // alert. If none of them exist, the notification shows no text.
            body = if (remoteMessage.data.containsKey("body"))
                remoteMessage.data["body"]
            else if (remoteMessage.data.containsKey("message"))
                remoteMessage.data["message"]
            else if (remoteMessage.data.containsKey("text"))
                remoteMessage.data["text"]
            else if (remoteMessage.data.containsKey("alert"))
                remoteMessage.data["alert"]
            else null

            NotificationHelper.showNotification(this, id, title, body)
        } else if (remoteMessage.notification != null) {
            title = remoteMessage.notification!!.title
            body = remoteMessage.notification!!.body
            NotificationHelper.showNotification(this, id, title, body)
        }
    }

    /**
     * Runs on every token refresh; newToken goes to the server for the current user.
     */
    override fun	onNewToken(newToken: String) {
        ApiProvider.INSTANCE.registerPushToken(newToken)
    }

    object NotificationHelper {
        @JvmStatic
        fun showNotification(
            context: Context,
            notificationId: Int,
            title: String?,
            body: String?
        ) {
            // Create an explicit intent for an Activity in your app
            val intent = Intent(context, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            // The request code is 0 and the intent is the same every time, so all notifications
            // share one PendingIntent and tapping any of them relaunches SplashActivity.
            val pendingIntent: PendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_MUTABLE)

            val channelId: String = context.getString(R.string.cm_channel_name_id)
            val defaultSoundUri: Uri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder: NotificationCompat.Builder =
                NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorPrimary
                        )
                    )
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)

            val notificationManager: NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Recreating a channel with an existing id keeps its importance and only updates
                // its name, so running this for every notification is allowed.
                val channel = NotificationChannel(
                    channelId,
                    App.AppContextHolder.instance().langHelper.getStr(R.string.fcm_default_channel),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(channel)
            }

            notificationManager.notify(notificationId, notificationBuilder.build())
        }
    }
}
