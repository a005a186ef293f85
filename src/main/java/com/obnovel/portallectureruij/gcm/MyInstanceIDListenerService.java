package com.obnovel.portallectureruij.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Listens for instance ID changes. The login screen fetches the token itself, so the service
 * binds to nothing.
 */
public class MyInstanceIDListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
