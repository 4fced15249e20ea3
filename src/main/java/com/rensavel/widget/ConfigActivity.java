/*
 * Configuration screen for one home-screen widget instance. It reads the widget id from the
 * launching intent, pre-fills an autocomplete field with the keyword saved for that id, and offers
 * stored user suggestions. Pressing the enter button writes the text back under the same per-id
 * key, redraws the widget through RensavelWidget.updateWidget and returns RESULT_OK. Leaving any
 * other way keeps the RESULT_CANCELED result set in onCreate.
 */
package com.rensavel.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.rensavel.R;
import com.rensavel.suggestion.UserSuggestionDBHelper;

public class ConfigActivity extends Activity {
	private AutoCompleteTextView mEditText;
	/**
	 * Keeps the invalid value when the intent has no extras, which the check below treats as a
	 * reason to close.
	 */
	private int widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
	Intent resultValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			widgetID = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// finish only schedules the close; the rest of onCreate still runs afterwards.
		if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
		resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
		// Sets a cancelled result up front, so backing out reports RESULT_CANCELED with the id;
		// onClick reuses the same resultValue for RESULT_OK.
		setResult(RESULT_CANCELED, resultValue);
		
		setContentView(R.layout.widget_config);
		SharedPreferences sp = getSharedPreferences(
				RensavelWidget.WIDGET_PREFS, MODE_PRIVATE);
		// Falls back to an empty field when nothing is saved yet, whereas updateWidget falls back
		// to a string resource for the same key.
		String text = sp.getString(RensavelWidget.WIDGET_BUTTON5_SEARCH_TEXT + String.valueOf(widgetID), "");
		mEditText = (AutoCompleteTextView) findViewById(R.id.widget_config_edit_text);
		mEditText.setText(text);
	    String[] autoCompleteItems = UserSuggestionDBHelper.getSuggestions(this);
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
	            this, R.layout.suggest_list_item, R.id.suggest_text, autoCompleteItems);
	    mEditText.setAdapter(adapter);

	}

	public void onClick(View v) {
		// Acts only on the enter button's id; any other view passed in is ignored.
		if (v.getId() == R.id.widget_config_button_enter) {
			SharedPreferences sp = getSharedPreferences(
					RensavelWidget.WIDGET_PREFS, MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(RensavelWidget.WIDGET_BUTTON5_SEARCH_TEXT + String.valueOf(widgetID),
					mEditText.getText().toString());
			// commit writes synchronously, so updateWidget on the next lines reads the new text
			// for this widget.
			editor.commit();
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(this);
			RensavelWidget.updateWidget(this, appWidgetManager, widgetID);
			setResult(RESULT_OK, resultValue);
			finish();
		}
	}

}
