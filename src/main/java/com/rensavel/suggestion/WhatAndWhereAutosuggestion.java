/*
 * Sets up the what and where suggestion drop-downs and saves searched keywords to the database.
 * The constructor wires each manager and adapter to each other over one shared database helper.
 * Filter requests go to the adapters' filters, and putInDbNewKeywords records a what keyword and a
 * where keyword, skipping ones already known.
 */
package com.rensavel.suggestion;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.rensavel.R;
import com.rensavel.entity.AutoSuggestProperty;

public class WhatAndWhereAutosuggestion {
  private Context activity;

  private UserSuggestionDBHelper dbHelper;


  private AutoSuggestionAdapter whatAdapter;
  private AutoSuggestionAdapter whereAdapter;

  /**
   * setAdapter must follow adapter creation, since SuggestionFilter.publishResults reaches the
   * adapter through the manager's getAdapter.
   */
  public WhatAndWhereAutosuggestion(Context activity) {
    this.activity = activity;
    dbHelper = new UserSuggestionDBHelper(activity);
    WhereManager whereManager = new WhereManager(activity, dbHelper);
    whereAdapter = new AutoSuggestionAdapter(activity, whereManager);
    whereManager.setAdapter(whereAdapter);
    WhatManager whatManager = new WhatManager(dbHelper);
    whatAdapter = new AutoSuggestionAdapter(activity, whatManager);
    whatManager.setAdapter(whatAdapter);
  }

  public void filterWhatAdapter(String s) {
    // Null or empty input starts no filtering. Other input is trimmed first, so " pizza " filters
    // on "pizza".
    if (!TextUtils.isEmpty(s)) {
      final String filteredString = s.trim();
      whatAdapter.getFilter().filter(filteredString);
    }
  }

  public void filterWhereAdapter(String s) {
    if (!TextUtils.isEmpty(s)) {
      final String filteredString = s.trim();
      whereAdapter.getFilter().filter(filteredString);
    }
  }

  public AutoSuggestionAdapter getWhereAdapter() {
    return whereAdapter;
  }

  public AutoSuggestionAdapter getWhatAdapter() {
    return whatAdapter;
  }

  public void putInDbNewKeywords(final String what, final String where) {
    // Both inserts share one writable database. An exception from either one closes the helper and
    // is otherwise swallowed, so a failed what insert also skips the where insert.
    try {
      SQLiteDatabase dbWritable = dbHelper.getWritableDatabase();
      putWhatInDb(dbWritable, what);
      putWhereInDb(dbWritable, where);
    } catch (Exception e){
      dbHelper.close();
    }
  }

  public void putWhereInDb(SQLiteDatabase dbWritable, String where) {
    // This exact match uses SQLite's default case-sensitive comparison, while the checks below
    // ignore case.
    Cursor whereCursor = dbWritable.query(UserSuggestionDBHelper.USER_SUGGESTION_TABLE_NAME, null, UserSuggestionDBHelper.SUGGESTION + " = ? AND " + UserSuggestionDBHelper.SUGGESTION_TYPE + " = ?", new String[]{where, String.valueOf(UserSuggestionDBHelper.WHERE_TYPE)}, null, null, null);
    boolean isKeywordNotExist = false;
    if (whereCursor != null && whereCursor.getCount() == 0) {
      isKeywordNotExist = true;
    }
    whereCursor.close();
    // The default location text is never stored. Other text is also skipped when it matches,
    // ignoring case, the value of any property the where manager holds.
    if (activity.getString(R.string.search_bar_location_default_text).equalsIgnoreCase(where)) {
      isKeywordNotExist = false;
    } else {
      // The cast holds because the constructor gave whereAdapter a WhereManager.
      WhereManager whereManager = (WhereManager)whereAdapter.getAutosuggestManager();
      if (whereManager.getAutoSuggestProperties() != null && whereManager.getAutoSuggestProperties().size() > 0) {
        for (AutoSuggestProperty suggestion : whereManager.getAutoSuggestProperties()) {
          if (suggestion.getListEntrie().getValue().equalsIgnoreCase(where)) {
            isKeywordNotExist = false;
            break;
          }
        }
      }
    }
    if (isKeywordNotExist) {
      ContentValues values = new ContentValues();
      values.put(UserSuggestionDBHelper.SUGGESTION, where);
      values.put(UserSuggestionDBHelper.SUGGESTION_TYPE, UserSuggestionDBHelper.WHERE_TYPE);
      dbWritable.insert(UserSuggestionDBHelper.USER_SUGGESTION_TABLE_NAME, null, values);
    }
  }

  public void putWhatInDb(SQLiteDatabase dbWritable, String what) {
    Cursor whatCursor = dbWritable.query(UserSuggestionDBHelper.USER_SUGGESTION_TABLE_NAME, null, UserSuggestionDBHelper.SUGGESTION + " = ? AND " + UserSuggestionDBHelper.SUGGESTION_TYPE + " = ?", new String[]{what, String.valueOf(UserSuggestionDBHelper.WHAT_TYPE)}, null, null, null);
    boolean isKeywordNotExist = false;
    if (whatCursor != null && whatCursor.getCount() == 0) {
      isKeywordNotExist = true;
    }
    whatCursor.close();
    // A what keyword is also skipped when local_suggestion already has it, whatever its priority.
    Cursor whatCursorLocal = dbWritable.query(UserSuggestionDBHelper.LOCAL_SUGGESTION, null, UserSuggestionDBHelper.SUGGESTION + " = ?", new String[]{what}, null, null, null);
    boolean isLocalKeywordNotExist = whatCursorLocal != null && whatCursorLocal.getCount() == 0;
    whatCursorLocal.close();
    // Example: for "pizza", with no type-1 row and no local row, one row is inserted with s_type
    // 1. A second call finds that row and inserts nothing.
    if (isKeywordNotExist && isLocalKeywordNotExist) {
      ContentValues values = new ContentValues();
      values.put(UserSuggestionDBHelper.SUGGESTION, what);
      values.put(UserSuggestionDBHelper.SUGGESTION_TYPE, UserSuggestionDBHelper.WHAT_TYPE);
      dbWritable.insert(UserSuggestionDBHelper.USER_SUGGESTION_TABLE_NAME, null, values);
    }
  }
}
