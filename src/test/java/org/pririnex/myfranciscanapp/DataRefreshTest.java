/*
 * Tests that the stored reference data is refreshed: a boot broadcast must start
 * MyFranciscanDataService, whose run replaces the old location, service and job rows with the
 * service's lists, and a location with no second address line must still be stored. names lists
 * the location table as "lid=name;" pairs so a test can match the whole table with one string
 * check.
 */
package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataHelper;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataService;
import org.robolectric.Robolectric;

public class DataRefreshTest extends AppTest {

    private String names() {
        // Opens and closes its own helper on each call, so it can be polled over and over while
        // the service writes.
        MyFranciscanDataHelper db = new MyFranciscanDataHelper(app).open();
        StringBuilder names = new StringBuilder();
        Cursor c = db.getAllLabels(MyFranciscanDataHelper.LOCATION_TABLE_NAME);
        while (c.moveToNext()) {
            names.append(c.getString(c.getColumnIndex("lid"))).append('=').append(c.getString(c.getColumnIndex("name"))).append(';');
        }
        c.close();
        db.close();
        return names.toString();
    }

    @Test
    public void bootBroadcastRefreshesTheStoredLocations() throws Exception {
        MyFranciscanDataHelper db = new MyFranciscanDataHelper(app).open();
        // Stale rows written first, including a location under id 12, which the refreshed list
        // also holds, so success shows as the old name being replaced.
        db.insert_location("12", "hospital", "Old Name", "x,", "c", "s", "z", "0", "0", "1", "r", "1");
        db.insert_service("99", "Old Service");
        db.insert_job("99", "Old Job");
        db.close();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast only records a started service here; the test reads that intent and
        // creates and runs the service from it itself.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyFranciscanDataService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MyFranciscanDataService.class, started).create().startCommand(0, 1);

        waitFor(() -> !names().contains("Old Name"));
        assertEquals(true, names().startsWith("12=Riverside Medical Center;13=Hillcrest Medical Center;"));
        // The service and job lists are stored in place of the old rows too.
        waitFor(() -> stored(MyFranciscanDataHelper.SERVICE_TABLE_NAME) == 6 && stored(MyFranciscanDataHelper.JOB_TABLE_NAME) == 9);
    }

    @Test
    public void aLocationWithoutASecondAddressLineIsStored() throws Exception {
        // Every request now gets this one-location list with no address2 field, and the table must
        // end up holding that row alone.
        answerAll(200, "{\"list\":[{\"id\":50,\"type\":\"hospital\",\"name\":\"Northgate\",\"address1\":\"1 Gate Road\",\"city\":\"Gary\",\"state\":\"IN\",\"zip\":\"46401\","
                + "\"longitude\":-87.3,\"latitude\":41.6,\"region_id\":3,\"region\":\"North Region\",\"region_drpl_id\":503}]}");
        Robolectric.buildService(MyFranciscanDataService.class).create().startCommand(0, 1);
        waitFor(() -> names().equals("50=Northgate;"));
    }
}
