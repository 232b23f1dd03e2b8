package org.pririnex.myfranciscanapp.franciscandata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the local location data by starting MyFranciscanDataService whenever a broadcast it is
 * registered for arrives.
 */
public class MyFranciscanDataUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Start the data service to refresh the stored location list
        Intent service_update = new Intent(context, MyFranciscanDataService.class);
        context.startService(service_update);

    }
}
