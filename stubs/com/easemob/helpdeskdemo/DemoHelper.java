/*
 * Holds one shared instance that keeps the application context given to init. Its Notifier posts a
 * notification for the last message in a list, with the list's size as the count, opening
 * LoginActivity when tapped. Before init it posts nothing.
 */
package com.easemob.helpdeskdemo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.easemob.helpdeskdemo.ui.LoginActivity;
import com.hyphenate.chat.Message;

import java.util.List;

/**
 * Stand-in for the Easemob helpdesk demo's DemoHelper (not served by any registry): keeps the
 * application context and the notifier that tells the user about new customer-service messages.
 */
public class DemoHelper {
    private static final DemoHelper INSTANCE = new DemoHelper();

    private Context appContext;
    private final Notifier notifier = new Notifier();

    public static DemoHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public boolean isInited() {
        return appContext != null;
    }

    public Notifier getNotifier() {
        return notifier;
    }

    /** Posts a notification with the newest message; tapping it opens the chat. */
    public class Notifier {
        private static final String CHANNEL_ID = "kefu";
        private static final int NOTIFICATION_ID = 341;

        public void onNewMesg(List<Message> messages) {
            if (appContext == null || messages.isEmpty()) {
                return;
            }
            NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "客服消息", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(appContext, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(appContext);
            }
            Intent intent = new Intent(appContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Message last = messages.get(messages.size() - 1);
            builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(last.getFrom())
                    .setContentText(last.getText())
                    .setNumber(messages.size())
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE));
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
