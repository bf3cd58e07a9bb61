package com.misavo.mpo.helpers;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;

/**
 * Polls DownloadManager every 3 seconds until the download named by "downloadId" has succeeded,
 * failed or been removed. It then broadcasts the file path locally with the extra "filePath", empty
 * when there is no file.
 */
public class DownloadWorker extends Worker {
    private Context context;

    public DownloadWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.context = context;
    }

    @Override
    public ListenableWorker.Result doWork() {
        // -1 is the default for an absent key, so a missing id fails at once.
        long downloadId = getInputData().getLong("downloadId", -1);
        if (downloadId == -1) {
            return Result.failure();
        }

        DownloadManager downloadManager = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        boolean done = false;
        String finaleLocation = "";
        // Leaves the loop once the download has succeeded with a local_uri, or has failed or been
        // removed (the path then stays empty), or through a stop or an interrupt. There is no
        // attempt limit.
        while (!done) {
            if (isStopped()) {
                return Result.failure();
            }
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);

            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (status == DownloadManager.STATUS_SUCCESSFUL && localUri != null) {
                    File file = new File(Uri.parse(localUri).getPath());

                    // Fichier téléchargé
                    finaleLocation = file.getAbsolutePath();
                    Log.e("tag", "----- worker Fichier t\u00e9l\u00e9charg\u00e9 : " + file.getAbsolutePath());
                    done = true;

                } else if (status == DownloadManager.STATUS_FAILED) {
                    done = true;
                }
            } else {
                done = true;
            }
            cursor.close();

            try {
                // Also runs after success, so the broadcast comes 3 seconds after the file is
                // found. An interrupt returns failure and broadcasts nothing.
                Thread.sleep(3000); // Attendre 3 secondes avant de vérifier à nouveau
            } catch (InterruptedException e) {
                return Result.failure();
            }
        }
        Intent intent = new Intent("com.ilesdesmedias.DOWNLOAD_COMPLETE");
        intent.putExtra("filePath", finaleLocation);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        return Result.success();
    }
}
