package com.zenratia.typingchallenge;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Serves a prebuilt SQLite file shipped in assets. Tables are never built here, so onCreate and
 * onUpgrade stay empty and every query relies on the copied schema.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static String DB_PATH = "";

    private static String DB_NAME = "typing_data.db";

    private SQLiteDatabase myDataBase;

    private final Context myContext;

    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     *
     * @param context
     */
    public DataBaseHelper(Context context) {

        super(context, DB_NAME, null, 1);
        this.myContext = context;
        // DB_PATH is static and set only here, so checkDataBase and copyDataBase see an empty
        // prefix until the first helper is constructed.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        Log.e("Path of Db :", DB_PATH);
    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     */
    public void createDataBase() throws IOException {

        boolean dbExist = checkDataBase();

        if (!dbExist) {
        // Opening through the helper first makes the platform create the databases directory and
        // an empty file. copyDataBase then overwrites that file with the asset bytes.
        this.getReadableDatabase();

            try {

                copyDataBase();

            } catch (Exception e) {

                // A failed copy reaches this catch as a runtime exception. It is rethrown as an
                // Error, which catch (Exception) blocks in callers do not catch.
                throw new Error("Error copying database");

            }
        }

    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */

    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            // Opening read-only doubles as an existence test. A missing or unopenable file throws
            // SQLiteException and leaves checkDB null.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {    //database does't exist yet.
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring bytestream.
     */
    private void copyDataBase() {
        Log.i("Database", "New database is being copied to device!");
        // Bytes are copied in 1 KB chunks, and a read returning 0 or -1 ends the loop.
        byte[] buffer = new byte[1024];
        FileOutputStream myOutput = null;
        int length;
        // Open your local db as the input stream
        InputStream myInput = null;
        try {
            // The asset must carry the same name as DB_NAME, because one name serves for both the
            // asset and the target file.
            myInput = myContext.getAssets().open(DB_NAME);
            // Path to the just created empty db
            String outFileName = DB_PATH + DB_NAME;
            myOutput = new FileOutputStream(outFileName);
            // transfer bytes from the inputfile to the outputfile
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.close();
            myOutput.flush();
            myInput.close();
            Log.i("Database", "New database has been copied to device!");
        } catch (IOException e) {
            // No partial file is left behind, so the next start copies again.
            myContext.deleteDatabase(DB_NAME);
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens the copied file read-only into myDataBase. Any failure is swallowed and leaves
     * myDataBase as it was. The getters below use getReadableDatabase rather than this field.
     */
    public void openDataBase() {

        // Open the database
        String myPath = DB_PATH + DB_NAME;
        try {
            myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Write-ahead logging is turned off from API 16, the call's minimum level, so the file
        // keeps the rollback journal mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            db.disableWriteAheadLogging();
        }
    }

    /**
     * Returns charStr for the row whose serialNo equals i, or an empty string when no row matches.
     * Each getter closes its cursor and the helper's shared database after reading, so the next
     * call reopens it.
     */
    public String getChar(int i) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c1 = db.rawQuery("select charStr from sampleData where serialNo = " + i, null);
        String c = new String();
        if (c1.moveToFirst()) {
            c = c1.getString(c1.getColumnIndex("charStr"));
        }
        c1.close();
        db.close();
        return c;
    }

    public String getWord(int i) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c1 = db.rawQuery("select wordStr from sampleData where serialNo = " + i, null);
        String c = new String();
        if (c1.moveToFirst()) {
            c = c1.getString(c1.getColumnIndex("wordStr"));
        }
        c1.close();
        db.close();
        return c;
    }

    /**
     * The Hindi lookups read hindi_sampleData keyed by id, not by serialNo.
     */
    public String hindi_getChar(int i) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c1 = db.rawQuery("select hindi_charStr from hindi_sampleData where id = " + i, null);
        String c = new String();
        if (c1.moveToFirst()) {
            c = c1.getString(c1.getColumnIndex("hindi_charStr"));
        }
        c1.close();
        db.close();
        return c;
    }

    public String hindi_getWord(int i) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c1 = db.rawQuery("select hindi_wordStr from hindi_sampleData where id = " + i, null);
        String c = new String();
        if (c1.moveToFirst()) {
            c = c1.getString(c1.getColumnIndex("hindi_wordStr"));
        }
        c1.close();
        db.close();
        return c;
    }

    public String getParagraphEasy(int i) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c1 = db.rawQuery("select paraStrEasy from sampleData where serialNo = " + i, null);
        String c = new String();
        if (c1.moveToFirst()) {
            c = c1.getString(c1.getColumnIndex("paraStrEasy"));
        }
        c1.close();
        db.close();
        return c;
    }

    public String getParagraphHard(int i) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c1 = db.rawQuery("select paraStrHard from sampleData where serialNo = " + i, null);
        String c = new String();
        if (c1.moveToFirst()) {
            c = c1.getString(c1.getColumnIndex("paraStrHard"));
        }
        c1.close();
        db.close();
        return c;
    }

    public String getParagraphMedium(int i) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c1 = db.rawQuery("select paraStrMedium from sampleData where serialNo = " + i, null);
        String c = new String();
        if (c1.moveToFirst()) {
            c = c1.getString(c1.getColumnIndex("paraStrMedium"));
        }
        c1.close();
        db.close();
        return c;
    }

    public String gethindi_ParagraphEasy(int i) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c1 = db.rawQuery("select hindi_paraStrEasy from hindi_sampleData where id = " + i, null);
        String c = new String();
        if (c1.moveToFirst()) {
            c = c1.getString(c1.getColumnIndex("hindi_paraStrEasy"));
        }
        c1.close();
        db.close();
        return c;
    }

    public String gethindi_ParagraphMedium(int i) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c1 = db.rawQuery("select hindi_paraStrMedium from hindi_sampleData where id = " + i, null);
        String c = new String();
        if (c1.moveToFirst()) {
            c = c1.getString(c1.getColumnIndex("hindi_paraStrMedium"));
        }
        c1.close();
        db.close();
        return c;
    }

    public String gethindi_ParagraphHard(int i) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c1 = db.rawQuery("select hindi_paraStrHard from hindi_sampleData where id = " + i, null);
        String c = new String();
        if (c1.moveToFirst()) {
            c = c1.getString(c1.getColumnIndex("hindi_paraStrHard"));
        }
        c1.close();
        db.close();
        return c;
    }

    /**
     * The ten values are bound as parameters in the listed column order. The method always returns
     * true, because execSQL throws rather than reporting a failure.
     */
    public boolean Insertrecord(String correctword, String wrongword, String typingspeed, String accuracy, String name, String date, String originaldata, String enteredData, String testDuration, String testMode) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into testRecords(correctWord,wrongWord,typingSpeed,accuracy,name,date,originalData,enteredData,testDuration,testMode) values(?,?,?,?,?,?,?,?,?,?)",
                new Object[]{correctword, wrongword, typingspeed, accuracy, name, date, originaldata, enteredData, testDuration, testMode});
        return true;
    }

    /**
     * The caller owns the returned cursor. The database is left open so the cursor stays readable.
     */
    public Cursor getRecords() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM `testRecords` order by date desc", null);
        return res;
    }

    /**
     * recordID is appended directly into the statement, so it must be a value taken from
     * testRecords.
     */
    public boolean deleteRecords(String recordID) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from `testRecords` where recordID=" + recordID);
        return true;
    }
}
