/*
 * A WorkManager worker asks Play Core whether a newer app version is on Play and, if so, posts a
 * notification. On Android 13 and later, doWork first requires the POST_NOTIFICATIONS permission.
 * It then creates an AppUpdateManager and registers a success listener. The listener runs after
 * doWork has already returned success, so the result only shows that the query was started.
 * showUpdateNotification creates the channel and posts a notification that opens MainActivity when
 * tapped.
 */
package com.misavo.mpo.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.misavo.mpo.MainActivity;
import com.misavo.mpo.R;

public class CheckUpdateWorker extends Worker {
    /**
     * A new manager is created on each doWork run.
     */
    private AppUpdateManager appUpdateManager;

    public CheckUpdateWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Log.e("tag","--------------checkUpdateWorker, doWork");

            // From Android 13, posting a notification needs the runtime permission. Without it the
            // worker fails before querying Play.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Permission non accordée
                    return Result.failure();
                }
            }

            // Initialisation du gestionnaire de mises à jour
            appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

            // Vérifier les informations sur la mise à jour
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener((AppUpdateInfo appUpdateInfo) -> {

                // Only UPDATE_AVAILABLE posts the notification; any other availability state is
                // only logged.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    showUpdateNotification();
                } else {
                    // Aucune mise à jour disponible
                    Log.e("tag", "Aucune mise à jour disponible");
                }
            });

            // Returned before the listener runs, so whether an update exists never affects the
            // result. Exceptions thrown inside the listener are not caught by this block.
            return Result.success();
        } catch (Exception e) {
            // Covers only exceptions thrown while setting up the query.
            return Result.failure();
        }
    }

    private void showUpdateNotification() {
        Log.e("tag","--------------checkUpdateWorker, showUpdateNotification");

        // Obtenir le gestionnaire de notifications
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Créer un canal de notification pour Android 8.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Creating a channel with an id that already exists is allowed by the platform, so
            // this call can repeat on every check. The existing channel keeps its importance.
            NotificationChannel channel = new NotificationChannel(AppConstant.CHANNEL_ID, "Update Notifications", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // Obtenir l'ID du package de l'application
        String appPackageName = getApplicationContext().getPackageName();

        // Définir l'URL de mise à jour vers Google Play Store
        String updateUrl = "https://play.google.com/store/apps/details?id=" + appPackageName;
        Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));

        // Définir l'Intent pour ouvrir l'activité principale de l'application
        Intent mainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
        // Tapping starts MainActivity in a fresh task and clears any activities already in that
        // task.
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Définir l'Intent pour ouvrir l'activité principale de l'application
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, mainActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The channel id must match the channel created above, because on Android 8.0 and later a
        // notification posted to a channel that does not exist is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), AppConstant.CHANNEL_ID)
                .setSmallIcon(R.drawable.minilogo)
                .setContentTitle("Nouvelle mise à jour disponible")
                .setContentText("Appuyez ici pour mettre à jour votre application.")
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);

        // The fixed id 1 makes a later update notification replace an earlier one instead of
        // stacking. Auto-cancel removes it when tapped.
        notificationManager.notify(1, builder.build());
    }

}
