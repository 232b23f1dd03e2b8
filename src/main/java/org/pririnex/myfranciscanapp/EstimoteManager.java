/*
 * Watches for Bluetooth beacons that broadcast one UUID. When a logged-in user with messages
 * enabled comes near one, it shows a local notification described by a trigger record keyed by the
 * beacon's minor value. Create stores the context, database helper, session data and beacon
 * manager in static fields, registers the listeners and connects; from then on the ranging
 * listener does the work on each scan. A trigger already in the local triggerlist table is shown
 * or held back according to its frequency and stored trigger_time, while a missing one is fetched
 * by a background POST, stored and shown at once. Create must run before stop or any scan result,
 * because all of them read the static fields it fills.
 */
package org.pririnex.myfranciscanapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.google.firebase.crash.FirebaseCrash;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so there is one beacon session per process. Calling Create again replaces
 * each field, and stop acts only on the manager from the latest call.
 */
class EstimoteManager {

    /**
     * Null major and minor make the region match every beacon broadcasting this UUID, so the minor
     * value read later is what tells placements apart.
     */
    private static final Region ALL_ESTIMOTE_BEACONS = new Region("ranged region",
            UUID.fromString("E474AA22-EE53-4935-9FCC-9FEAD71898A5"), null, null);
    /**
     * Set by Create. postNotificationIntent and AsyncFetchSingleTrigger also use it to build
     * intents, reach the notification service and read the request URL resource.
     */
    private static Context currentContext;
    /**
     * Helper shared by the ranging listener, which opens it for each lookup and closes it once the
     * cursor is done.
     */
    private static MyFranciscanDataHelper my_lc_data;
    /**
     * Holds the first ranged beacon's minor value; the ranging listener passes it to
     * AsyncFetchSingleTrigger as the placement id.
     */
    private static int NOTIFICATION_ID;
    /**
     * Snapshot of user details, refreshed at the start of each ranging callback and in
     * onPostExecute. It supplies the messages flag and the session_key sent to the server.
     */
    private static HashMap<String, String> user_register;
    /**
     * Made once in Create and reused for every login check in the ranging listener and
     * onPostExecute.
     */
    private static UserSessionManager usersession;
    /**
     * Null until Create runs; stop dereferences it without a check.
     */
    private static BeaconManager beaconManager;

    /**
     * Sets up shared state and the beacon listeners, then connects to the beacon service. Any
     * exception during setup is reported and swallowed, so a failure leaves the fields assigned up
     * to that point in place and later listeners unregistered.
     */
    static void Create(NotificationManager notificationMngr, Context context, Intent i){
        try {
            // currentContext must be assigned first, because the helper, session manager and
            // beacon manager are all built from it.
            currentContext = context;
            my_lc_data = new MyFranciscanDataHelper(currentContext);
            usersession = new UserSessionManager(currentContext);
            user_register = usersession.getUserDetails();
            beaconManager = new BeaconManager(currentContext);

            // The same four start calls are made again in onServiceReady, once the service is
            // connected.
            beaconManager.startMonitoring(ALL_ESTIMOTE_BEACONS);
            beaconManager.startRanging(ALL_ESTIMOTE_BEACONS);
            beaconManager.startNearableDiscovery();
            beaconManager.startEddystoneScanning();

            // Scanning runs for one second with no wait between scans, in both foreground and
            // background. The ranging listener can therefore run about once per second while
            // beacons are in range, and that is how often the frequency rules below are checked.
            beaconManager.setForegroundScanPeriod(TimeUnit.SECONDS.toMillis(1), 0);
            beaconManager.setBackgroundScanPeriod(TimeUnit.SECONDS.toMillis(1), 0);

            // On entering the region, ranging is started again so ranging callbacks resume.
            // Exiting does nothing, so ranging is not stopped there.
            beaconManager.setMonitoringListener(new BeaconManager.MonitoringListener() {
                @Override
                public void onEnteredRegion(Region region, List<Beacon> beacons) {
                    beaconManager.startRanging(ALL_ESTIMOTE_BEACONS);
                }
                @Override public void onExitedRegion(Region region) {
                }
            });

            // Handles every trigger. Each call re-reads the user details, so a logout or a change
            // to the messages setting takes effect on the next scan.
            beaconManager.setRangingListener(new BeaconManager.RangingListener() {
                @Override
                public void onBeaconsDiscovered(Region region, List<Beacon> list) {
                    user_register = usersession.getUserDetails();
                    boolean userLoggedIn = usersession.isUserLoggedIn();
                    try {
                        // Only the first beacon in the list is considered, and an empty list does
                        // nothing. If the messages entry is missing, get returns null and equals
                        // throws, which the catch at the end of this listener reports.
                        if (userLoggedIn && user_register.get("messages").equals("1") && list.size() >0) {

                            // NOTIFICATION_ID is static and is overwritten on every qualifying
                            // scan. The background fetch is handed its value when it starts.
                            NOTIFICATION_ID = list.get(0).getMinor();

                            my_lc_data.open();

                            // Looks up triggerlist rows whose placement_id equals the beacon's
                            // minor value; for example, minor 12 looks up placement_id "12".
                            Cursor cursor = my_lc_data.retrieveRecords(String.valueOf(list.get(0).getMinor()),"triggerlist","placement_id");

                            // Exactly one row means the listener decides from its frequency
                            // whether to notify now. Zero rows triggers a server fetch, and more
                            // than one row matches neither branch, so nothing is shown or fetched.
                            if(cursor.getCount()==1)
                            {
                                // Builds the notification payload by copying row columns under the
                                // key names NotificationActivity receives. trigger_target_type and
                                // msg_desc are renamed, and notify_type is fixed to beacon.
                                // onPostExecute builds the same shape for fetched triggers.
                                JSONObject rowObject = new JSONObject();
                                if (cursor.moveToFirst()) {
                                    // With a count of exactly one, this loop body runs once.
                                    do {

                                        rowObject.put("placement_id",cursor.getString(cursor.getColumnIndex("placement_id")));
                                        rowObject.put("location_id",cursor.getString(cursor.getColumnIndex("location_id")));
                                        rowObject.put("content_id",cursor.getString(cursor.getColumnIndex("content_id")));
                                        rowObject.put("message",cursor.getString(cursor.getColumnIndex("message")));
                                        rowObject.put("target_section",cursor.getString(cursor.getColumnIndex("target_section")));
                                        rowObject.put("target_id",cursor.getString(cursor.getColumnIndex("target_id")));
                                        rowObject.put("target_image",cursor.getString(cursor.getColumnIndex("target_image")));
                                        rowObject.put("target_link",cursor.getString(cursor.getColumnIndex("target_link")));
                                        rowObject.put("target_type",cursor.getString(cursor.getColumnIndex("trigger_target_type")));
                                        rowObject.put("message_description",cursor.getString(cursor.getColumnIndex("msg_desc")));
                                        rowObject.put("target_image_type",cursor.getString(cursor.getColumnIndex("target_image_type")));
                                        rowObject.put("notify_type","beacon");

                                        // A frequency value that matches none of the six cases
                                        // below falls through the switch, so that trigger is never
                                        // shown from a stored row.
                                        String frequency= cursor.getString(cursor.getColumnIndex("frequency"));

                                        // trigger_time holds the last time the notification was shown ("0" = never)
                                        switch (frequency) {
                                            // everytime ignores trigger_time. It notifies on each
                                            // scan while the current UTC time lies within start
                                            // and t_end inclusive, so with one-second scans it can
                                            // post about once per second inside that window.
                                            case "everytime":
                                                try {
                                                    // Parsing in UTC makes the stored text count as UTC
                                                    // wall time. It is then compared with epoch millis,
                                                    // which do not depend on time zone.
                                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                    long start_timeInMilliseconds = sdf.parse(cursor.getString(cursor.getColumnIndex("start"))).getTime();

                                                    long end_timeInMilliseconds = sdf.parse(cursor.getString(cursor.getColumnIndex("t_end"))).getTime();
                                                    long current_timeInMilliseconds = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
                                                    //notification
                                                    if (current_timeInMilliseconds >= start_timeInMilliseconds && current_timeInMilliseconds <= end_timeInMilliseconds)
                                                        postNotificationIntent
                                                                (cursor.getString(cursor.getColumnIndex("message"))
                                                                        ,cursor.getString(cursor.getColumnIndex("msg_desc"))
                                                                        ,rowObject.toString());
                                                } catch (ParseException e) {
                                                    // sdf.parse throws java.text.ParseException, which
                                                    // this android.net.ParseException catch does not
                                                    // match. A malformed date therefore propagates to
                                                    // the listener's outer catch.
                                                    FirebaseCrash.report(e);
                                                    e.printStackTrace();
                                                }
                                                break;
                                            // once posts only while trigger_time is "0" and stamps
                                            // the current time. Later scans then find a non-zero
                                            // value and skip the trigger.
                                            case "once":
                                                String get_time= cursor.getString(cursor.getColumnIndex("trigger_time"));
                                                if (get_time.equals("0"))
                                                {
                                                                    long current_timeInMilliseconds = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
                                                                    // Because the stamp is written before posting, a
                                                                    // scan that arrives right after already sees the new
                                                                    // value.
                                                                    my_lc_data.update_byID("triggerlist","placement_id",cursor.getString(cursor.getColumnIndex("placement_id")) ,"trigger_time", String.valueOf(current_timeInMilliseconds));

                                                                    postNotificationIntent
                                                                            (cursor.getString(cursor.getColumnIndex("message"))
                                                                            ,cursor.getString(cursor.getColumnIndex("msg_desc"))
                                                                            ,rowObject.toString());

                                                }
                                                break;
                                            // daily, weekly, bi-weekly and monthly share one rule.
                                            // If the trigger was never shown, it posts at once;
                                            // otherwise it posts only when now is at least
                                            // trigger_time plus the period. In both cases it
                                            // restamps with now.
                                            case "daily":
                                                get_time= cursor.getString(cursor.getColumnIndex("trigger_time"));
                                                if (get_time.equals("0"))
                                                {
                                                    long current_timeInMilliseconds = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
                                                    my_lc_data.update_byID("triggerlist","placement_id",cursor.getString(cursor.getColumnIndex("placement_id")) ,"trigger_time", String.valueOf(current_timeInMilliseconds));

                                                    postNotificationIntent
                                                            (cursor.getString(cursor.getColumnIndex("message"))
                                                                    ,cursor.getString(cursor.getColumnIndex("msg_desc"))
                                                                    ,rowObject.toString());

                                                }else {
                                                    // The daily period is 86,400,000 ms. With a
                                                    // trigger_time of 1,000,000, next_milli is
                                                    // 87,400,000, so a scan at 87,399,999 posts nothing
                                                    // and one at 87,400,000 posts and restamps. A
                                                    // non-numeric trigger_time makes parseLong throw
                                                    // into the outer catch.
                                                    long next_milli= Long.parseLong(get_time) + 1000*60*60*24;
                                                    long current_timeInMilliseconds = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();

                                                    if (current_timeInMilliseconds >= next_milli)
                                                    {
                                                                    // The new stamp is the scan time, not next_milli, so
                                                                    // a late scan moves the schedule later instead of
                                                                    // catching up. For example, a scan at 90,000,000
                                                                    // makes the next post due at 176,400,000.
                                                                    my_lc_data.update_byID("triggerlist","placement_id",cursor.getString(cursor.getColumnIndex("placement_id")) ,"trigger_time", String.valueOf(current_timeInMilliseconds));

                                                    postNotificationIntent
                                                            (cursor.getString(cursor.getColumnIndex("message"))
                                                                    ,cursor.getString(cursor.getColumnIndex("msg_desc"))
                                                                    ,rowObject.toString());

                                                    }
                                                }
                                                break;
                                            case "weekly":
                                                get_time= cursor.getString(cursor.getColumnIndex("trigger_time"));
                                                if (get_time.equals("0"))
                                                {
                                                    // Date.getTime and the UTC Calendar's
                                                    // getTimeInMillis both give epoch millis, so stamps
                                                    // taken either way compare directly.
                                                    long current_timeInMilliseconds = new Date().getTime();
                                                    my_lc_data.update_byID("triggerlist","placement_id",cursor.getString(cursor.getColumnIndex("placement_id")) ,"trigger_time", String.valueOf(current_timeInMilliseconds));

                                                    postNotificationIntent
                                                            (cursor.getString(cursor.getColumnIndex("message"))
                                                                    ,cursor.getString(cursor.getColumnIndex("msg_desc"))
                                                                    ,rowObject.toString());

                                                }else {
                                                    // Seven days is 604,800,000 ms. The int product
                                                    // stays below Integer.MAX_VALUE (2,147,483,647)
                                                    // before it is widened and added to the long.
                                                    long next_milli= Long.parseLong(get_time) +  1000*60*60*24*7;
                                                    System.out.println("next_milli---" + next_milli);
                                                    long current_timeInMilliseconds = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
                                                    System.out.println("current_timeInMilliseconds---" + current_timeInMilliseconds);
                                                    if (current_timeInMilliseconds >= next_milli)
                                                    {
                                                                    my_lc_data.update_byID("triggerlist","placement_id",cursor.getString(cursor.getColumnIndex("placement_id")) ,"trigger_time", String.valueOf(current_timeInMilliseconds));

                                                    postNotificationIntent
                                                            (cursor.getString(cursor.getColumnIndex("message"))
                                                                    ,cursor.getString(cursor.getColumnIndex("msg_desc"))
                                                                    ,rowObject.toString());
                                                    }
                                                }
                                                break;
                                            case "bi-weekly":
                                                get_time= cursor.getString(cursor.getColumnIndex("trigger_time"));
                                                if (get_time.equals("0"))
                                                {
                                                    long current_timeInMilliseconds = new Date().getTime();
                                                    my_lc_data.update_byID("triggerlist","placement_id",cursor.getString(cursor.getColumnIndex("placement_id")) ,"trigger_time", String.valueOf(current_timeInMilliseconds));

                                                    postNotificationIntent
                                                            (cursor.getString(cursor.getColumnIndex("message"))
                                                                    ,cursor.getString(cursor.getColumnIndex("msg_desc"))
                                                                    ,rowObject.toString());

                                                }else {
                                                    // Fourteen days is 1,209,600,000 ms, which is still
                                                    // within int range.
                                                    long next_milli= Long.parseLong(get_time) +  1000*60*60*24*7*2;
                                                    long current_timeInMilliseconds = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
                                                    if (current_timeInMilliseconds >= next_milli)
                                                    {
                                                                    my_lc_data.update_byID("triggerlist","placement_id",cursor.getString(cursor.getColumnIndex("placement_id")) ,"trigger_time", String.valueOf(current_timeInMilliseconds));

                                                    postNotificationIntent
                                                            (cursor.getString(cursor.getColumnIndex("message"))
                                                                    ,cursor.getString(cursor.getColumnIndex("msg_desc"))
                                                                    ,rowObject.toString());

                                                    }
                                                }
                                                break;
                                            case "monthly":
                                                get_time= cursor.getString(cursor.getColumnIndex("trigger_time"));
                                                if (get_time.equals("0"))
                                                {
                                                    long current_timeInMilliseconds = new Date().getTime();
                                                    my_lc_data.update_byID("triggerlist","placement_id",cursor.getString(cursor.getColumnIndex("placement_id")) ,"trigger_time", String.valueOf(current_timeInMilliseconds));

                                                    postNotificationIntent
                                                            (cursor.getString(cursor.getColumnIndex("message"))
                                                                    ,cursor.getString(cursor.getColumnIndex("msg_desc"))
                                                                    ,rowObject.toString());

                                                }else {
                                                    // Thirty days is 2,592,000,000 ms, above
                                                    // Integer.MAX_VALUE. The 1000L operand keeps the
                                                    // product in long arithmetic; with int operands it
                                                    // would wrap to -1,702,967,296.
                                                    long next_milli= Long.parseLong(get_time) +  1000L*60*60*24*30;
                                                    long current_timeInMilliseconds = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
                                                    if (current_timeInMilliseconds >= next_milli)
                                                    {
                                                                    my_lc_data.update_byID("triggerlist","placement_id",cursor.getString(cursor.getColumnIndex("placement_id")) ,"trigger_time", String.valueOf(current_timeInMilliseconds));
                                                    postNotificationIntent
                                                            (cursor.getString(cursor.getColumnIndex("message"))
                                                                    ,cursor.getString(cursor.getColumnIndex("msg_desc"))
                                                                    ,rowObject.toString());

                                                    }
                                                }
                                                break;
                                        }

                                    } while (cursor.moveToNext());
                                }
                            }
                            else if(cursor.getCount()==0)
                            {
                                // With no cached row, the server is asked for this placement. The
                                // cursor and helper are closed right after execute returns, while
                                // the fetch runs on its own thread and onPostExecute opens a
                                // separate helper.
                                AsyncFetchSingleTrigger process_data_retriever = new AsyncFetchSingleTrigger();
                                // The minor value of the first beacon in the list is sent as the
                                // placement id, which the task keeps for its onPostExecute.
                                process_data_retriever.execute(String.valueOf(NOTIFICATION_ID));
                            }
                            cursor.close();
                            my_lc_data.close();
                        }
                    }
                    catch(Exception e){
                        FirebaseCrash.report(e);
                        e.printStackTrace();
                    }
                }
            });
            beaconManager.setNearableListener(new BeaconManager.NearableListener() {
                @Override
                public void onNearablesDiscovered(List list) {
                }
            });
            beaconManager.setEddystoneListener(new BeaconManager.EddystoneListener() {
                @Override
                public void onEddystonesFound(List list) {
                }
            });

            // connect is asynchronous. Monitoring, ranging and discovery are started once the
            // service reports ready, and a failure there is reported without undoing the listeners
            // already set.
            beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady() {
                    try {
                        beaconManager.startMonitoring(ALL_ESTIMOTE_BEACONS);
                        beaconManager.startRanging(ALL_ESTIMOTE_BEACONS);
                        beaconManager.startNearableDiscovery();
                        beaconManager.startEddystoneScanning();
                    } catch(Exception e){
                        FirebaseCrash.report(e);
                        e.printStackTrace();
                    }

                }
            });
        }
        catch(Exception e){
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
    }

    /**
     * Disconnects from the beacon service. It reads the field set by Create, so calling it before
     * Create throws NullPointerException.
     */
    public static void stop(){
        beaconManager.disconnect();
    }

    /**
     * Builds and posts one notification with title and msg as its text. str_not is the JSON
     * trigger payload handed to NotificationActivity. A fresh session manager is consulted, so
     * nothing is posted if the user has logged out by the time this runs.
     */
    private static void postNotificationIntent( String title, String msg,String str_not){

        UserSessionManager session = new UserSessionManager(currentContext);
        if(session.isUserLoggedIn()) {

            Intent intent = new Intent(currentContext, NotificationActivity.class);
            // NotificationActivity receives the payload under the firebase_push action and extra
            // key. The notify_type field inside the payload marks it as a beacon trigger.
            intent.setAction("firebase_push");
            intent.putExtra("firebase_push", str_not);

            // CLEAR_TOP combined with SINGLE_TOP reuses a running NotificationActivity at the top
            // of the task and delivers the intent through onNewIntent, instead of creating another
            // instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The stack places NotificationActivity's declared parent below it, so Back from the
            // opened notification leads into the app.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(currentContext);
            stackBuilder.addParentStack(NotificationActivity.class);

            stackBuilder.addNextIntent(intent);
            // The request code is the current time masked to its low 28 bits, which is always
            // non-negative and at most 268,435,455. Differing codes keep each PendingIntent
            // separate, so FLAG_UPDATE_CURRENT does not overwrite another notification's payload
            // extra.
            PendingIntent resultPendingIntent
                    = stackBuilder.getPendingIntent((int) (System.currentTimeMillis() & 0xfffffff), PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(currentContext);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.drawable.ic_launcher_t);
            } else {
                notificationBuilder.setSmallIcon(R.drawable.ic_launcher_t);
            }

            int theme_color = 0xFF4E91CD;
            notificationBuilder.setContentTitle(title).setContentText(msg).setColor(theme_color)
                    .setTicker(title).setAutoCancel(true).setSound(defaultSoundUri)
                    .setContentIntent(resultPendingIntent);
            // These settings ask for prominent display and let the full content show on a secure
            // lock screen.
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            NotificationManager mNotificationManager = (NotificationManager) currentContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id comes from the same masked time as the request code, so each call adds a new
            // notification instead of replacing an earlier one.
            mNotificationManager.notify((int) (System.currentTimeMillis() & 0xfffffff), notificationBuilder.build());
        }
    }

    /**
     * Fetches one placement's triggers from the server off the main thread. It then stores and
     * posts them on the main thread in onPostExecute. Each instance runs once, for the placement
     * id passed to execute.
     */
    private static class AsyncFetchSingleTrigger extends AsyncTask<Object, Object, String> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible on the main thread.
         */
        private Object placement_id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts session_key and placement_id as JSON to the URL in the trigger_list string
         * resource and returns the whole body as one string, including error bodies. On an I/O or
         * JSON failure it returns whatever was read so far, which is empty if the failure came
         * before reading.
         */
        @Override
        protected String doInBackground(Object... params) {

            String response="";
            try {
                JSONObject json = new JSONObject();
                // session_key comes from the shared snapshot, so it is the value loaded by the
                // latest ranging callback or by Create.
                json.put("session_key", user_register.get("session_key"));
                placement_id = params[0];
                json.put("placement_id",params[0]);

                String jsonData = json.toString();

                URL url = new URL(currentContext.getResources().getString(R.string.trigger_list));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                // setDoOutput with POST sends the JSON as the request body. The writer is flushed
                // and closed before the response code is read.
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");

                OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
                writer.write(jsonData);
                writer.flush();
                writer.close();
                os.close();

                //read the response
                InputStream inputStream;
                // Codes below 400 read the normal stream, while 4xx and 5xx codes read the error
                // stream. A server error body is therefore still returned and handed to the JSON
                // parser later.
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                // getErrorStream can return null when there is no body. Throwing here lands in the
                // catch below and leaves response empty.
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String temp;
                // readLine drops line breaks, so a multi-line body is joined into one line; the
                // JSON parses the same either way.
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }
                inputStream.close();


            } catch (IOException | JSONException e) {

                e.printStackTrace();
            }

            return response;

        }

        /**
         * Runs on the main thread. It proceeds only if the user is still logged in with messages
         * on and the placement is still absent locally, so a row stored after the request began is
         * left alone. Each returned trigger replaces any row with its placement_id, is inserted
         * with trigger_time "0", and is then dispatched by frequency.
         */
        @Override
        protected void onPostExecute(String result) {

            try {

                MyFranciscanDataHelper sqlite_obj = new MyFranciscanDataHelper(currentContext); // Database Helper
                sqlite_obj.open();

                // The lookup uses the id kept from doInBackground, which is the beacon minor value
                // sent to the server.
                Cursor cursor = sqlite_obj.retrieveRecords(String.valueOf(placement_id),"triggerlist","placement_id");
                user_register = usersession.getUserDetails();
                if(usersession.isUserLoggedIn() && user_register.get("messages").equals("1")) {
                    if ((cursor.getCount())==0)
                    {

                        // An empty or non-JSON result throws JSONException here; the catch at the
                        // end handles it and nothing is stored.
                        JSONObject trigger_response = new JSONObject(result);

                        if (trigger_response.has("triggers"))
                        {
                            JSONArray issue = trigger_response.getJSONArray("triggers");
                            if (issue.length() > 0)
                            {
                                sqlite_obj.open();
                                for (int j = 0; j < issue.length(); j++) {
                                    JSONObject json_trigger_data = issue.getJSONObject(j);

                                    // Deleting by placement_id before inserting leaves a single
                                    // row per returned placement. The ranging listener relies on
                                    // this, because it acts only on a count of exactly one.
                                    sqlite_obj.delete_selected(json_trigger_data.opt("placement_id").toString(),"triggerlist","placement_id");

                                    // The twelfth argument, "0", is the initial trigger_time,
                                    // which the ranging listener reads as never shown.
                                    sqlite_obj.insert_trigger(
                                            json_trigger_data.opt("placement_id").toString(),
                                            json_trigger_data.opt("location_id").toString(),
                                            json_trigger_data.opt("content_id").toString(),
                                            json_trigger_data.opt("start").toString(),
                                            json_trigger_data.opt("message").toString(),
                                            json_trigger_data.opt("target_section").toString(),
                                            json_trigger_data.opt("target_id").toString(),
                                            json_trigger_data.opt("target_image").toString(),
                                            json_trigger_data.opt("target_link").toString(),
                                            json_trigger_data.opt("end").toString(),
                                            json_trigger_data.opt("frequency").toString(),
                                            "0"
                                            ,json_trigger_data.opt("target_type").toString(),
                                            json_trigger_data.opt("message_description").toString(),
                                            json_trigger_data.opt("target_image_type").toString());


                                    // Builds the same payload keys and fixed notify_type as the
                                    // ranging listener builds from a stored row, so
                                    // NotificationActivity sees one shape from either path.
                                    JSONObject rowObject = new JSONObject();
                                    rowObject.put("placement_id",json_trigger_data.opt("placement_id").toString());
                                    rowObject.put("location_id", json_trigger_data.opt("location_id").toString());
                                    rowObject.put("content_id", json_trigger_data.opt("content_id").toString());
                                    rowObject.put("message", json_trigger_data.opt("message").toString());
                                    rowObject.put("target_section", json_trigger_data.opt("target_section").toString());
                                    rowObject.put("target_id", json_trigger_data.opt("target_id").toString());
                                    rowObject.put("target_image", json_trigger_data.opt("target_image").toString());
                                    rowObject.put("target_link", json_trigger_data.opt("target_link").toString());
                                    rowObject.put("target_type", json_trigger_data.opt("target_type").toString());
                                    rowObject.put("message_description", json_trigger_data.opt("message_description").toString());
                                    rowObject.put("target_image_type", json_trigger_data.opt("target_image_type").toString());
                                    rowObject.put("notify_type","beacon");


                                    // For a freshly fetched trigger, every timed frequency, once
                                    // included, posts right away and stamps now, matching the
                                    // never-shown branch of the ranging listener. everytime still
                                    // checks the start-to-end window and leaves trigger_time at
                                    // "0".
                                    switch (json_trigger_data.opt("frequency").toString()) {
                                        case "everytime":
                                            try {
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                // Here java.text.ParseException is caught locally,
                                                // so a malformed date only skips this notification
                                                // and the loop moves on to the next trigger.
                                                long start_timeInMilliseconds = sdf.parse(json_trigger_data.opt("start").toString()).getTime();

                                                long end_timeInMilliseconds = sdf.parse(json_trigger_data.opt("end").toString()).getTime();
                                                long current_timeInMilliseconds = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
                                                //notification
                                                if (current_timeInMilliseconds >= start_timeInMilliseconds && current_timeInMilliseconds <= end_timeInMilliseconds)
                                                    postNotificationIntent
                                                            (json_trigger_data.opt("message").toString()
                                                                    ,json_trigger_data.opt("message_description").toString()
                                                                    ,rowObject.toString());

                                            } catch (ParseException e) {
                                                FirebaseCrash.report(e);
                                                e.printStackTrace();
                                            } catch (java.text.ParseException e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case "once":

                                            // The stamp goes to the row just inserted. The next
                                            // scan of this beacon then finds one row with a
                                            // non-zero trigger_time and measures its period from
                                            // this moment.
                                            long current_timeInMilliseconds = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
                                            sqlite_obj.update_byID("triggerlist","placement_id",json_trigger_data.opt("placement_id").toString() ,"trigger_time", String.valueOf(current_timeInMilliseconds));


                                            postNotificationIntent
                                                    (json_trigger_data.opt("message").toString()
                                                ,json_trigger_data.opt("message_description").toString()
                                                            ,rowObject.toString());

                                            break;
                                        case "daily":

                                            current_timeInMilliseconds = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
                                            sqlite_obj.update_byID("triggerlist","placement_id",json_trigger_data.opt("placement_id").toString() ,"trigger_time", String.valueOf(current_timeInMilliseconds));

                                            postNotificationIntent
                                                    (json_trigger_data.opt("message").toString()
                                                            ,json_trigger_data.opt("message_description").toString()
                                                            ,rowObject.toString());


                                            break;
                                        case "weekly":

                                            current_timeInMilliseconds = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
                                            sqlite_obj.update_byID("triggerlist","placement_id",json_trigger_data.opt("placement_id").toString() ,"trigger_time", String.valueOf(current_timeInMilliseconds));

                                            postNotificationIntent
                                                    (json_trigger_data.opt("message").toString()
                                                            ,json_trigger_data.opt("message_description").toString()
                                                            ,rowObject.toString());


                                            break;
                                        case "bi-weekly":

                                            current_timeInMilliseconds = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
                                            sqlite_obj.update_byID("triggerlist","placement_id",json_trigger_data.opt("placement_id").toString() ,"trigger_time", String.valueOf(current_timeInMilliseconds));

                                            postNotificationIntent
                                                    (json_trigger_data.opt("message").toString()
                                                            ,json_trigger_data.opt("message_description").toString()
                                                            ,rowObject.toString());

                                            break;
                                        case "monthly":

                                            current_timeInMilliseconds = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
                                            sqlite_obj.update_byID("triggerlist","placement_id",json_trigger_data.opt("placement_id").toString() ,"trigger_time", String.valueOf(current_timeInMilliseconds));

                                            postNotificationIntent
                                                    (json_trigger_data.opt("message").toString()
                                                            ,json_trigger_data.opt("message_description").toString()
                                                            ,rowObject.toString());

                                            break;
                                    }
                                }
                            }
                            sqlite_obj.close();
                        }

                    }

                }
                sqlite_obj.close();
            }catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

}
