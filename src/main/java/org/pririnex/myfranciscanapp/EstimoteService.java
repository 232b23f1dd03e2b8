package org.pririnex.myfranciscanapp;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started service that keeps the beacon scanning of EstimoteManager running. Create builds a new
 * BeaconManager on every call, so it runs once, in onCreate, and not on each start.
 */
public class EstimoteService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        EstimoteManager.Create((NotificationManager) getSystemService(NOTIFICATION_SERVICE), this, null);
    }

    @Override
    public void onDestroy() {
        EstimoteManager.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
