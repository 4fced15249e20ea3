/*
 * Small search screen opened from the widget's text field. An autocomplete box offers stored user
 * suggestions, and either the keyboard's search action or the enter button sends the typed text to
 * StartActivity's search intent and closes this screen.
 */
package com.rensavel.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.rensavel.R;
import com.rensavel.activities.StartActivity;
import com.rensavel.suggestion.UserSuggestionDBHelper;

public class SearchActivity extends Activity {
	private AutoCompleteTextView mAutoComplete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_search);
		mAutoComplete = (AutoCompleteTextView) findViewById(R.id.widget_search_edit_text);
		String[] autoCompleteItems = UserSuggestionDBHelper
				.getSuggestions(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.suggest_list_item, R.id.suggest_text, autoCompleteItems);
		mAutoComplete.setAdapter(adapter);
		mAutoComplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action is consumed; returning false for any other
				// action leaves it to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					startSearchAndExit();
					handled = true;
				}
				return handled;
			}
		});
	}

	public void onClick(View view) {
		if (view.getId() == R.id.widget_search_button_enter) {
			startSearchAndExit();
		}
	}

	/**
	 * The text, empty or not, is passed through unchanged. finish runs after the launch so that
	 * Back skips this box.
	 */
	private void startSearchAndExit() {
		String searchText = mAutoComplete.getText().toString();
		startActivity(StartActivity.getSearchIntent(this, searchText));
		finish();
	}

}
