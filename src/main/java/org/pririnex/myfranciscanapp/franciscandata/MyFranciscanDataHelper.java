/*
 * Wraps a SQLite database with four tables: locationlist, servicelist, joblist and triggerlist.
 * The nested DatabaseHelper creates them at version 1, and the outer methods insert, query, delete
 * and update rows in them. open() must run before any other call, because every method except open
 * and close works through the db field that open sets. Each table stores its values beside an
 * integer primary key id that SQLite fills in. triggerlist can also be dropped and re-created on
 * its own through drop_table and create_table.
 */
package org.pririnex.myfranciscanapp.franciscandata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFranciscanDataHelper {

    /**
     * The file is opened under this name, with version 1 as passed to the SQLiteOpenHelper
     * constructor in DatabaseHelper.
     */
    private static final String DATABASE_NAME = "myfranciscan.db";

    public static final String LOCATION_TABLE_NAME = "locationlist";
    /**
     * lid holds the location id that comes from the server; the table's own id column is the
     * SQLite row key.
     */
    public static final String LOCATION_COLUMN_ID = "lid";
    public static final String LOCATION_COLUMN_TYPE = "type";
    public static final String LOCATION_COLUMN_NAME = "name";
    public static final String LOCATION_COLUMN_ADDRESS = "address";
    public static final String LOCATION_COLUMN_CITY = "city";
    public static final String LOCATION_COLUMN_STATE = "state";
    public static final String LOCATION_COLUMN_ZIP = "zip";
    public static final String LOCATION_COLUMN_LONGITUDE = "longitude";
    public static final String LOCATION_COLUMN_LATITUDE = "latitude";
    public static final String LOCATION_COLUMN_REGIONAID = "region_id";
    public static final String LOCATION_COLUMN_REGION = "region";
    /**
     * This column is declared with no type in the create statement, so SQLite gives it no type
     * affinity and keeps the strings passed in as text.
     */
    public static final String LOCATION_COLUMN_REGIONDRLPID = "region_drpl_id";

    public static final String TRIGGER_TABLE_NAME = "triggerlist";
    public static final String TRIGGER_PLACEMENT_ID = "placement_id";
    public static final String TRIGGER_LOCATION_ID = "location_id";
    public static final String TRIGGER_CONTENT_ID = "content_id";
    public static final String TRIGGER_START = "start";
    public static final String TRIGGER_MESSAGE = "message";
    public static final String TRIGGER_TARGET_SECTION = "target_section";
    public static final String TRIGGER_TARGET_ID = "target_id";
    public static final String TRIGGER_TARGET_IMAGE = "target_image";
    public static final String TRIGGER_TARGET_LINK = "target_link";
    /**
     * The column is named t_end; insert_trigger takes its value as end.
     */
    public static final String TRIGGER_END = "t_end";
    public static final String TRIGGER_FREQUENCY = "frequency";
    public static final String TRIGGER_TIME = "trigger_time";
    public static final String TRIGGER_TARGET_TYPE = "trigger_target_type";
    public static final String TRIGGER_MSG_DESC = "msg_desc";
    public static final String TRIGGER_TARGET_IMAGE_TYPE = "target_image_type";



    public static final String JOB_TABLE_NAME = "joblist";

    /**
     * jid and sid store the server's ids as text, apart from the integer id key.
     */
    public static final String JOB_COLUMN_ID = "jid";
    public static final String JOB_COLUMN_NAME = "name";


    public static final String SERVICE_TABLE_NAME = "servicelist";
    public static final String SERVICE_COLUMN_ID = "sid";
    public static final String SERVICE_COLUMN_NAME = "name";


    /**
     * Nothing is opened or created on disk until open() calls getWritableDatabase.
     */
    private DatabaseHelper DBHelper;

    /**
     * Null until open() runs.
     */
    private SQLiteDatabase db;

    private Context context;

    public MyFranciscanDataHelper(Context ctx) {
        context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // None of the inserts here supply id, so SQLite assigns the integer primary key on
                // each insert.
                db.execSQL("create table locationlist (id integer primary key, lid text,type text,name text, address text,city text,state text, zip text, longitude text, latitude text,region_id text,region text,region_drpl_id)");
                db.execSQL("create table servicelist (id integer primary key, sid text,name text)");
                db.execSQL("create table joblist (id integer primary key, jid text,name text)");
                db.execSQL("create table triggerlist (id integer primary key, placement_id text, location_id text, content_id text, start text, message text, target_section text, target_id text, target_image text, target_link text, t_end text, frequency text, trigger_time text, trigger_target_type text, msg_desc text, target_image_type text)");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("ContentValues", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + LOCATION_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + JOB_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + SERVICE_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + TRIGGER_TABLE_NAME);
            onCreate(db);
        }
    }

    public MyFranciscanDataHelper open() throws SQLException {
        // The first call creates the file and runs onCreate; later calls return the same open
        // database, so a second open reuses it.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    /**
     * Drops only triggerlist; create_table must run before insert_trigger is used again.
     */
    public void drop_table() {
        db.execSQL("DROP TABLE IF EXISTS " + TRIGGER_TABLE_NAME);
    }

    public void create_table() {
        // Uses the same statement as onCreate, so a re-created triggerlist has the same columns.
        db.execSQL("create table triggerlist (id integer primary key, placement_id text, location_id text, content_id text, start text, message text, target_section text, target_id text, target_image text, target_link text, t_end text, frequency text, trigger_time text, trigger_target_type text, msg_desc text, target_image_type text)");
    }

    public void close() {
        // db still points at the closed database afterwards, so open() must run again before any
        // further call.
        DBHelper.close();
    }

    public long insert_job(String id, String name) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(JOB_COLUMN_ID, id);
        initialValues.put(JOB_COLUMN_NAME, name);
        // Returns the new row id, or -1 if SQLite rejects the insert.
        return db.insert(JOB_TABLE_NAME, null, initialValues);
    }

    public long insert_service(String id, String name) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(SERVICE_COLUMN_ID, id);
        initialValues.put(SERVICE_COLUMN_NAME, name);
        return db.insert(SERVICE_TABLE_NAME, null, initialValues);
    }

    /**
     * Replaces the servicelist or joblist table with the "list" of a service_list or job_list
     * answer; no answer, or an empty list, keeps the rows stored.
     */
    public void replace_list(String table, String answer) throws JSONException {
        // An answer that is not a JSON object throws JSONException here, before any row is
        // deleted.
        JSONArray list = answer == null ? null : new JSONObject(answer).optJSONArray("list");
        if (list != null && list.length() > 0) {
            // Old rows are deleted only once a non-empty list is in hand, so a list of 3 leaves
            // exactly 3 rows.
            deleteAll(table);
            for (int i = 0; i < list.length(); i++) {
                // Values are stored through toString, so a numeric id 7 is stored as "7".
                String id = list.getJSONObject(i).opt("id").toString();
                String name = list.getJSONObject(i).opt("name").toString();
                // Any table name other than servicelist sends the rows to joblist.
                if (table.equals(SERVICE_TABLE_NAME)) {
                    insert_service(id, name);
                } else {
                    insert_job(id, name);
                }
            }
        }
    }

    public long insert_location(String lid,String type,String name,String address,String city,String state,String zip,String longitude,String latitude,String region_id,String region,String region_drpl_id ) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(LOCATION_COLUMN_ID, lid);
        initialValues.put(LOCATION_COLUMN_TYPE, type);
        initialValues.put(LOCATION_COLUMN_NAME, name);
        initialValues.put(LOCATION_COLUMN_ADDRESS, address);
        initialValues.put(LOCATION_COLUMN_CITY, city);
        initialValues.put(LOCATION_COLUMN_STATE, state);
        initialValues.put(LOCATION_COLUMN_ZIP, zip);
        initialValues.put(LOCATION_COLUMN_LONGITUDE, longitude);
        initialValues.put(LOCATION_COLUMN_LATITUDE, latitude);
        initialValues.put(LOCATION_COLUMN_REGIONAID, region_id);
        initialValues.put(LOCATION_COLUMN_REGION, region);
        initialValues.put(LOCATION_COLUMN_REGIONDRLPID, region_drpl_id);
        return db.insert(LOCATION_TABLE_NAME, null, initialValues);
    }

    public long insert_trigger(String placement_id,String location_id,String content_id,String start,String message,String target_section,String target_id,String target_image, String target_link,String end,String frequency, String time, String target_type,String message_description,String target_image_type) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(TRIGGER_PLACEMENT_ID, placement_id);
        initialValues.put(TRIGGER_LOCATION_ID, location_id);
        initialValues.put(TRIGGER_CONTENT_ID, content_id);
        initialValues.put(TRIGGER_START, start);
        initialValues.put(TRIGGER_MESSAGE, message);
        initialValues.put(TRIGGER_TARGET_SECTION, target_section);
        initialValues.put(TRIGGER_TARGET_ID, target_id);
        initialValues.put(TRIGGER_TARGET_IMAGE, target_image);
        initialValues.put(TRIGGER_TARGET_LINK, target_link);
        initialValues.put(TRIGGER_END, end);
        initialValues.put(TRIGGER_FREQUENCY, frequency);
        initialValues.put(TRIGGER_TIME, time);
        initialValues.put(TRIGGER_TARGET_TYPE,target_type);
        initialValues.put(TRIGGER_MSG_DESC,message_description);
        initialValues.put(TRIGGER_TARGET_IMAGE_TYPE, target_image_type);
        // insertOrThrow throws SQLException on failure instead of returning -1 as the other
        // inserts do.
        return db.insertOrThrow(TRIGGER_TABLE_NAME, null, initialValues);
    }

    public Cursor retrieveRecords(String id,String datatable,String columnname) {
        // Table and column names go into the SQL text and only the value is bound, e.g. ("12",
        // "joblist", "jid") runs select * from joblist where jid = ? with 12; the caller must
        // close the cursor.
        return db.rawQuery("select * from "+datatable+" where "+columnname+" = ?", new String[]{id});
    }

    public Cursor retrieveLocationname(String name,String datatable,String columnname) {
        // Runs the same query as retrieveRecords and matches on the value passed as name.
        return db.rawQuery("select * from "+datatable+" where "+columnname+" = ?", new String[]{name});
    }

    public void deleteAll(String tablename) {
        // A null where clause removes every row but keeps the table.
        db.delete(tablename, null, null);
    }


    public void delete_selected(String name,String datatable,String columnname) {
        // The value is placed in the SQL as written, with no quotes added, so a text value must
        // carry its own, e.g. name "'Clinic'" gives DELETE FROM locationlist WHERE name =
        // 'Clinic'.
        db.execSQL("DELETE FROM "+datatable+" WHERE "+columnname+" = "+name);
    }


    public void update_byID(String tablename,String column,String id,String k1,String v1) {
        ContentValues values = new ContentValues();
        values.put(k1, v1);
        // Sets column k1 to v1 where column equals id, with id placed unquoted in the where text,
        // e.g. ("joblist", "jid", "3", "name", "Nurse") renames rows whose jid equals 3; the count
        // of changed rows is not returned.
        db.update(tablename, values,column+"="+id, null);
    }

    public Cursor getAllLabels(String datatablename) {
        // Returns every row and column of the named table; the caller closes the cursor.
        return db.rawQuery("SELECT  * FROM " + datatablename, null);
    }

    public boolean existsColumnInTable(String inTable, String columnToCheck) {
        Cursor mCursor = null;
        try {
            // Query no rows, only the column layout
            mCursor = db.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);

            // getColumnIndex() gives us the index (0 to ...) of the column - otherwise we get a -1
            if (mCursor.getColumnIndex(columnToCheck) != -1)
                return true;
            else
                return false;

        } catch (Exception Exp) {
            // Some error occurred, treat the column as missing
            return false;
        } finally {
            // Runs after either return and after the catch, so the cursor is closed on every path.
            if (mCursor != null) mCursor.close();
        }
    }
}
