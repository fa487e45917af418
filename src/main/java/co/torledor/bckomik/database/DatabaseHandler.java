package co.torledor.bckomik.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: favorit holds liked mangas and history the chapter each manga was last
 * opened at, both keyed by title.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "bckomik.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorit(title TEXT, type TEXT, url TEXT, image TEXT, score TEXT)");
        db.execSQL("CREATE TABLE history(title TEXT, type TEXT, url TEXT, image TEXT, chapter TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
