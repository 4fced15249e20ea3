/*
 * Opens the app's suggestion database and defines its two tables: user_suggestion holds saved
 * keywords with a type column, and local_suggestion holds keywords with a priority. The column and
 * table constants are shared with the search and insert code, so their SQL names match the schema
 * created here. A static method also reads every keyword from both tables as one string array.
 */
package com.rensavel.suggestion;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class UserSuggestionDBHelper extends SQLiteOpenHelper {

    private static final String USER_SUGGESTION_DATABASE_CREATE = "create table " + UserSuggestionDBHelper.USER_SUGGESTION_TABLE_NAME + "(" + UserSuggestionDBHelper.SUGGESTION_ID + " integer primary key autoincrement, " + UserSuggestionDBHelper.SUGGESTION
            + " text not null, " + UserSuggestionDBHelper.SUGGESTION_TYPE + " integer);";

    private static final String LOCAL_SUGGESTION_DATABASE_CREATE = "create table " + UserSuggestionDBHelper.LOCAL_SUGGESTION + "(" + UserSuggestionDBHelper.SUGGESTION_ID + " integer primary key autoincrement, " + UserSuggestionDBHelper.SUGGESTION
            + " text not null, " + UserSuggestionDBHelper.PRIORITY + " integer);";

    public static final String SUGGESTION = "suggestion";
    public static final String PRIORITY = "priority";
    public static final String SUGGESTION_ID = "_id";
    public static final String SUGGESTION_TYPE = "s_type";
    /**
     * Values stored in s_type: WHAT_TYPE for what keywords and WHERE_TYPE for where keywords.
     */
    public static final int WHAT_TYPE = 1;
    public static final int WHERE_TYPE = 2;
    public static final String USER_SUGGESTION_TABLE_NAME = "user_suggestion";
    public static final String LOCAL_SUGGESTION = "local_suggestion";
    public static final String DB_NAME = "suggestion_database";

    public static String[] getSuggestions(Activity activity) {
        UserSuggestionDBHelper dbHelper = new UserSuggestionDBHelper(activity);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // UNION removes duplicates, so a keyword stored in both tables, or twice in one, comes
        // back once. The table names here are written out and must match the constants.
        String QUERY = "select suggestion from local_suggestion union select suggestion from user_suggestion";
        Cursor c = db.rawQuery(QUERY, null);
        ArrayList<String> array = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                String s = c.getString(0);
                array.add(s);
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return array.toArray(new String[array.size()]);
    }

    public UserSuggestionDBHelper(Context context) {
        // Schema version 1; raising it triggers onUpgrade.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(USER_SUGGESTION_DATABASE_CREATE);
        sqLiteDatabase.execSQL(LOCAL_SUGGESTION_DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades drop both tables and recreate them, so all stored keywords are lost.
        db.execSQL("DROP TABLE IF EXISTS " + USER_SUGGESTION_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + LOCAL_SUGGESTION);
        onCreate(db);
    }

    /**
     * Returns true when local_suggestion has at least one row. The helper is closed before
     * returning, so later callers reopen the database.
     */
    public boolean isLocalSuggestionTableNotEmpty() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor localDbCursor = db.query(LOCAL_SUGGESTION, new String[]{SUGGESTION_ID}, null, null, null, null, null);
        boolean isLocalDbNotEmpty = localDbCursor != null && localDbCursor.getCount() > 0;
        localDbCursor.close();
        close();
        return isLocalDbNotEmpty;
    }
}
