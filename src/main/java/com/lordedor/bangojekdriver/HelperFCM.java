/*
 * Turns Firebase data messages into order notifications. onMessageReceived checks the token_fcm
 * field, reads three string fields and passes them to showOrderNotification, which switches on the
 * numeric status. Status 0 uses the new-order strings and opens PopupNewOrder, 9 resets the stored
 * order and sends a DoOrderRefresh broadcast, and 10 uses the review strings. Every branch shares
 * one channel id and notification id 9001, so each notification replaces the one before; any other
 * status does nothing.
 */
package com.lordedor.bangojekdriver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.listeners.DriverDatabase;


import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class HelperFCM extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only handle messages that carry the expected token marker
        try {
            // String.valueOf turns a missing key into the text "null", so missing fields reach the
            // checks below as text, not as null.
            String token = String.valueOf(remoteMessage.getData().get("token_fcm"));
            // Only characters at index 1 to 5 are compared. A token shorter than six characters
            // throws, and the catch drops the message as it would a mismatch.
            if (!token.substring(1,6).equals("28739")) return;

            String status = String.valueOf(remoteMessage.getData().get("status_transaction"));
            String tipe = String.valueOf(remoteMessage.getData().get("tipe_transaction"));
            String trxid = String.valueOf(remoteMessage.getData().get("id_transaction"));
            // A status that is not an integer, including a missing one read as "null", makes
            // parseInt throw, and the catch here drops it.
            showOrderNotification(status, tipe, trxid);
        } catch (Exception ext) {}
    }

    public final void showOrderNotification(String status, String tipe, String trxid) {
        int sstatus = Integer.parseInt(status);
        Intent fintent;
        NotificationCompat.Builder notifBuild;
        // Only 0, 9 and 10 are handled; any other number builds and shows nothing.
        switch (sstatus) {
            case 0:
                //ORDER TERKONFIRMASI, TAMPILKAN POPUP NEW ORDER Untuk Driver
                NotificationManager notifcation = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel is created only when absent. Its importance and vibration are fixed
                // once it exists, so changing them here affects only devices where the channel is
                // new.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //NotificationChannel untuk android 8 keatas
                    if (notifcation.getNotificationChannel("notifikasi_ojek_online_bangojek") == null) {
                        NotificationChannel notificationChannel = new NotificationChannel(
                                "notifikasi_ojek_online_bangojek", "Notifikasi Ojek Online",
                                NotificationManager.IMPORTANCE_HIGH);
                        notificationChannel.enableVibration(true);
                        // Vibration pattern: wait 0 ms, vibrate 1000 ms, pause 500 ms, vibrate
                        // 1000 ms.
                        notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                        notifcation.createNotificationChannel(notificationChannel);
                    }

                    notifBuild = new NotificationCompat.Builder(this, "notifikasi_ojek_online_bangojek");
                    // Tapping opens GetNewOrder with the transaction type, id and act_from 0.
                    // REORDER_TO_FRONT brings an existing instance forward instead of stacking
                    // another.
                    fintent = new Intent(this, GetNewOrder.class);
                    fintent.putExtra("tipe_transaction", tipe);
                    fintent.putExtra("id_transaction", trxid);
                    fintent.putExtra("act_from", 0);
                    fintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Request code 0 with FLAG_UPDATE_CURRENT makes a matching pending intent
                    // carry the extras of the latest message.
                    PendingIntent resultPIntent = PendingIntent.getActivity(this, 0, fintent, PendingIntent.FLAG_UPDATE_CURRENT);

                    notifBuild.setContentTitle(getResources().getString(R.string.GCMTitleNewOrder));
                    notifBuild.setContentText(getResources().getString(R.string.GCMTextNewOrder));
                    notifBuild.setTicker(getResources().getString(R.string.GCMTextNewOrder));
                    notifBuild.setSmallIcon(R.mipmap.ic_launcher);
                    notifBuild.setDefaults(NotificationCompat.DEFAULT_ALL);
                    notifBuild.setAutoCancel(true);
                    notifBuild.setContentIntent(resultPIntent);
                    notifBuild.setVibrate(new long[]{0, 1000, 500, 1000});
                } else {
                    // Below Android 8 the channel id is ignored, and the priority set at the end
                    // of this branch controls how prominently it shows.
                    notifBuild = new NotificationCompat.Builder(this, "notifikasi_ojek_online_bangojek");
                    fintent = new Intent(this, GetNewOrder.class);
                    fintent.putExtra("tipe_transaction", tipe);
                    fintent.putExtra("id_transaction", trxid);
                    fintent.putExtra("act_from", 0);
                    fintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    PendingIntent presultPIntent = PendingIntent.getActivity(this, 0, fintent, PendingIntent.FLAG_UPDATE_CURRENT);

                    notifBuild.setContentTitle(getResources().getString(R.string.GCMTitleNewOrder));
                    notifBuild.setContentText(getResources().getString(R.string.GCMTextNewOrder));
                    notifBuild.setTicker(getResources().getString(R.string.GCMTextNewOrder));
                    notifBuild.setSmallIcon(R.mipmap.ic_launcher);
                    notifBuild.setDefaults(NotificationCompat.DEFAULT_ALL);
                    notifBuild.setAutoCancel(true);
                    notifBuild.setContentIntent(presultPIntent);
                    notifBuild.setVibrate(new long[]{0, 1000, 500, 1000});
                    notifBuild.setPriority(NotificationCompat.PRIORITY_HIGH);
                }
                // The fixed id 9001 replaces any notification this service showed earlier,
                // whatever its status.
                notifcation.notify(9001, notifBuild.build());

                // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK; the popup
                // opens at once, alongside the notification.
                final Intent showpopup = new Intent(getApplicationContext(), PopupNewOrder.class);
                showpopup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                showpopup.putExtra("tipe_transaction", tipe);
                showpopup.putExtra("id_transaction", trxid);
                startActivity(showpopup);
                break;
            case 9:
                //ORDERAN CANCELED, bersihannya
                DriverDatabase tSession = new DriverDatabase(this);
                try { tSession.createDatabase(); } catch (Exception ext) {}
                tSession.openDatabase();
                tSession.updateOrder("0", "0", "0");
                tSession.close();

                NotificationManager ntfCancel = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //NotificationChannel untuk android 8 keatas
                    if (ntfCancel.getNotificationChannel("notifikasi_ojek_online_bangojek") == null) {
                        NotificationChannel notificationChannel = new NotificationChannel(
                                "notifikasi_ojek_online_bangojek", "Notifikasi Ojek Online",
                                NotificationManager.IMPORTANCE_HIGH);
                        notificationChannel.enableVibration(true);
                        notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                        ntfCancel.createNotificationChannel(notificationChannel);
                    }

                    notifBuild = new NotificationCompat.Builder(this, "notifikasi_ojek_online_bangojek");
                    // Tapping this notification opens OrderOnProcess, brought to the front if it
                    // already exists.
                    fintent = new Intent(this, OrderOnProcess.class);
                    fintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    PendingIntent resultPIntent = PendingIntent.getActivity(this, 0, fintent, 0);

                    notifBuild.setContentTitle(getResources().getString(R.string.GCMTitleCancelOrder));
                    // trxid fills the format argument of the cancel text resource.
                    notifBuild.setContentText(getResources().getString(R.string.GCMTextCancelOrder, trxid));
                    notifBuild.setTicker(getResources().getString(R.string.GCMTextCancelOrder, trxid));
                    notifBuild.setSmallIcon(R.mipmap.ic_launcher);
                    notifBuild.setDefaults(NotificationCompat.DEFAULT_ALL);
                    notifBuild.setAutoCancel(true);
                    notifBuild.setContentIntent(resultPIntent);
                    notifBuild.setVibrate(new long[]{0, 1000, 500, 1000});
                } else {
                    notifBuild = new NotificationCompat.Builder(this, "notifikasi_ojek_online_bangojek");
                    fintent = new Intent(this, OrderOnProcess.class);
                    fintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    PendingIntent resultPIntent = PendingIntent.getActivity(this, 0, fintent, 0);

                    notifBuild.setContentTitle(getResources().getString(R.string.GCMTitleCancelOrder));
                    notifBuild.setContentText(getResources().getString(R.string.GCMTextCancelOrder, trxid));
                    notifBuild.setTicker(getResources().getString(R.string.GCMTextCancelOrder, trxid));
                    notifBuild.setSmallIcon(R.mipmap.ic_launcher);
                    notifBuild.setDefaults(NotificationCompat.DEFAULT_ALL);
                    notifBuild.setAutoCancel(true);
                    notifBuild.setContentIntent(resultPIntent);
                    notifBuild.setVibrate(new long[]{0, 1000, 500, 1000});
                    notifBuild.setPriority(NotificationCompat.PRIORITY_HIGH);
                }
                ntfCancel.notify(9001, notifBuild.build());

                // Broadcast with the DoOrderRefresh action and no extras, reaching any receiver
                // registered for that action.
                Intent intentCancelOrder = new Intent("DoOrderRefresh");
                sendBroadcast(intentCancelOrder);
                break;
            case 10:
                NotificationManager ntfReview = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //NotificationChannel untuk android 8 keatas
                    if (ntfReview.getNotificationChannel("notifikasi_ojek_online_bangojek") == null) {
                        NotificationChannel notificationChannel = new NotificationChannel(
                                "notifikasi_ojek_online_bangojek", "Notifikasi Ojek Online",
                                NotificationManager.IMPORTANCE_HIGH);
                        notificationChannel.enableVibration(true);
                        notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                        ntfReview.createNotificationChannel(notificationChannel);
                    }

                    notifBuild = new NotificationCompat.Builder(this, "notifikasi_ojek_online_bangojek");
                    // CLEAR_TOP with SINGLE_TOP reuses a running History and closes the screens
                    // above it, instead of creating another.
                    fintent = new Intent(this, History.class);
                    fintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent resultPIntent = PendingIntent.getActivity(this, 0, fintent, 0);

                    notifBuild.setContentTitle(getResources().getString(R.string.GCMTitleReview));
                    notifBuild.setContentText(getResources().getString(R.string.GCMTextReview, trxid));
                    notifBuild.setTicker(getResources().getString(R.string.GCMTextReview, trxid));
                    notifBuild.setSmallIcon(R.mipmap.ic_launcher);
                    notifBuild.setDefaults(NotificationCompat.DEFAULT_ALL);
                    notifBuild.setAutoCancel(true);
                    notifBuild.setContentIntent(resultPIntent);
                    notifBuild.setVibrate(new long[]{0, 1000, 500, 1000});
                } else {
                    notifBuild = new NotificationCompat.Builder(this, "notifikasi_ojek_online_bangojek");
                    fintent = new Intent(this, History.class);
                    fintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent resultPIntent = PendingIntent.getActivity(this, 0, fintent, 0);

                    notifBuild.setContentTitle(getResources().getString(R.string.GCMTitleReview));
                    notifBuild.setContentText(getResources().getString(R.string.GCMTextReview, trxid));
                    notifBuild.setTicker(getResources().getString(R.string.GCMTextReview, trxid));
                    notifBuild.setSmallIcon(R.mipmap.ic_launcher);
                    notifBuild.setDefaults(NotificationCompat.DEFAULT_ALL);
                    notifBuild.setAutoCancel(true);
                    notifBuild.setContentIntent(resultPIntent);
                    notifBuild.setVibrate(new long[]{0, 1000, 500, 1000});
                    notifBuild.setPriority(NotificationCompat.PRIORITY_HIGH);
                }

                // Same id 9001 as the other branches, so this replaces any earlier order
                // notification.
                ntfReview.notify(9001, notifBuild.build());
                break;
        }
    }
}
