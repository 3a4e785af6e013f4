/*
 * Persists the driver session, the active order and the last location in three SQLite tables, each
 * kept to a single row with id 1. The save methods insert with replace on that id, so a new save
 * overwrites the old row. The status methods update an existing row and write nothing if there is
 * none. Every read goes through readRow, which returns a fixed-size array with "0" for missing
 * rows, NULLs and empty strings.
 */
package app.listeners;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of the signed-in driver, the active order and the last stored location, one row
 * each. An empty field reads "0": "0" as driver id means signed out, "0" as transaction id means
 * no order.
 */
public class DriverDatabase extends SQLiteOpenHelper {

    public final Context context;

    public DriverDatabase(Context context) {
        // The file is bangojekdriver.db at version 1. Its tables are made by onCreate on the first
        // getWritableDatabase call.
        super(context, "bangojekdriver.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE driver (id INTEGER PRIMARY KEY, id_driver TEXT, tipe TEXT, token TEXT, name TEXT, qr_code TEXT, status TEXT)");
        db.execSQL("CREATE TABLE active_order (id INTEGER PRIMARY KEY, id_transaction TEXT, tipe TEXT, status TEXT)");
        db.execSQL("CREATE TABLE last_location (id INTEGER PRIMARY KEY, latitude TEXT, longitude TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    /**
     * createDatabase and openDatabase both just call getWritableDatabase. That call opens the file
     * and runs onCreate if the file does not exist yet.
     */
    public void createDatabase() {
        getWritableDatabase();
    }

    public void openDatabase() {
        getWritableDatabase();
    }

    /** {id_driver, tipe, token, name, qr_code, status} */
    public String[] getDriverData() {
        return readRow("SELECT id_driver, tipe, token, name, qr_code, status FROM driver WHERE id = 1", 6);
    }

    public void saveDriver(String id, String tipe, String token, String name, String qrCode) {
        ContentValues values = new ContentValues();
        // The fixed key 1 makes the replace overwrite the single driver row. Status is reset to
        // "0" on every save.
        values.put("id", 1);
        values.put("id_driver", id);
        values.put("tipe", tipe);
        values.put("token", token);
        values.put("name", name);
        values.put("qr_code", qrCode);
        values.put("status", "0");
        getWritableDatabase().insertWithOnConflict("driver", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * This only changes an existing row. Before saveDriver, or after clearSession, no row matches
     * and nothing is stored.
     */
    public void saveDriverStatus(String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        getWritableDatabase().update("driver", values, "id = 1", null);
    }

    /**
     * This deletes the row, so getDriverData then reads "0" in every field.
     */
    public void clearSession() {
        getWritableDatabase().delete("driver", null, null);
    }

    /** {id_transaction, tipe, status} */
    public String[] getActiveOrder() {
        return readRow("SELECT id_transaction, tipe, status FROM active_order WHERE id = 1", 3);
    }

    public void updateOrder(String id, String tipe, String status) {
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("id_transaction", id);
        values.put("tipe", tipe);
        values.put("status", status);
        getWritableDatabase().insertWithOnConflict("active_order", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * This sets status "2" and leaves the transaction id and type in place. Without a row it has
     * no effect.
     */
    public void markOrderDone() {
        ContentValues values = new ContentValues();
        values.put("status", "2");
        getWritableDatabase().update("active_order", values, "id = 1", null);
    }

    /**
     * Same single-row replace as saveDriver; the strings are stored as given.
     */
    public void saveLastLocation(String latE6, String lngE6) {
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("latitude", latE6);
        values.put("longitude", lngE6);
        getWritableDatabase().insertWithOnConflict("last_location", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** {latitude, longitude} in micro-degrees */
    public String[] getLastLocation() {
        return readRow("SELECT latitude, longitude FROM last_location WHERE id = 1", 2);
    }

    /**
     * Column indexes follow the SELECT order. For example, getActiveOrder with no row returns
     * {"0","0","0"}. A row with id_transaction "15" and an empty status returns {"15", tipe, "0"}.
     */
    public final String[] readRow(String sql, int columns) {
        String[] row = new String[columns];
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        try {
            // moveToFirst is false when the query returns no row. The loop still fills every slot,
            // so callers can index up to columns-1.
            boolean found = cursor.moveToFirst();
            for (int i = 0; i < columns; i++) {
                String value = found ? cursor.getString(i) : null;
                row[i] = (value == null || value.equals("")) ? "0" : value;
            }
        } finally {
            // Closing in finally releases the cursor even if getString throws.
            cursor.close();
        }
        return row;
    }
}
