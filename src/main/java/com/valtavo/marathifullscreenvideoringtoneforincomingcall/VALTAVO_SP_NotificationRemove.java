/*
 * Collects status-bar notifications while
 * VALTAVO_PhoneCallBroadcastReceiver.shouldAnswerCallViaNotification is true, and fires the
 * "Answer" action of one of them on request. The listener instance and the static methods share
 * one static list: posting appends to it while the flag is set, and clears it while the flag is
 * false. performNotificationOperation scans whatever list it is given, sends at most one matching
 * PendingIntent, and then replaces the shared list with a new empty one whether or not a match was
 * found. getAllNotifications returns the shared list itself.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class VALTAVO_SP_NotificationRemove extends NotificationListenerService {

    /**
     * Null until updateNotificationList first runs. The same list is seen by the running listener
     * and every static caller.
     */
    static ArrayList<StatusBarNotification> statusBarNotifications;

    public VALTAVO_SP_NotificationRemove() {
    }
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (VALTAVO_PhoneCallBroadcastReceiver.shouldAnswerCallViaNotification) {

            // The list is created on first use here, so the add below never hits null.
            if (statusBarNotifications == null)
                updateNotificationList();

            statusBarNotifications.add(sbn);
        } else
            updateNotificationList();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    // Fires the first "Answer" action found among the given notifications, then resets the list.
    public static void performNotificationOperation(ArrayList<StatusBarNotification> statusBarNotification) {
        // An empty list skips the scan, but the reset below still runs.
        if (statusBarNotification.size() > 0) {
            // The label lets the inner break leave both loops after the first matching action, so
            // at most one intent is sent.
            notifications:
            for (StatusBarNotification sbn : statusBarNotification) {
                // Caught per notification. If, say, an action title is null, the rest of that
                // notification's actions are skipped, but scanning goes on with the next
                // notification.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Notification notification = sbn.getNotification();
                        Notification.Action[] actions = notification.actions;

                        if (actions != null) {
                            for (Notification.Action action : actions) {
                                if (action.title.toString().equalsIgnoreCase("Answer")) {
                                    PendingIntent actionIntent = action.actionIntent;
                                    try {
                                        actionIntent.send();
                                    } catch (PendingIntent.CanceledException ex) {
                                        ex.printStackTrace();
                                    }
                                    break notifications;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs after every call, so notifications gathered for one answer attempt are not reused
        // for the next.
        try {
            updateNotificationList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<StatusBarNotification> getAllNotifications() {
        return statusBarNotifications;
    }

    /**
     * Installs a fresh empty list. A list a caller got earlier from getAllNotifications keeps its
     * old contents and is no longer updated.
     */
    public static void updateNotificationList() {
        if (statusBarNotifications != null) {
            statusBarNotifications = null;
        }
        statusBarNotifications = new ArrayList<>();
    }
}
