package com.nd.android.common.update.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that carries an app update download. The main component stops it on logout and on
 * exit; while no download runs it has nothing to hold.
 */
public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
