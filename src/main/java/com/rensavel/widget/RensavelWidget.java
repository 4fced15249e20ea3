/*
 * App widget provider that draws the widget_core layout with a settings button, a tap-to-search
 * field and five keyword buttons. updateWidget redraws one widget instance; onUpdate calls it for
 * each id, and ConfigActivity calls it after saving. Buttons 1–4 take their keywords from string
 * resources. Button 5 uses the text saved for that widget id in WIDGET_PREFS, falling back to a
 * resource string, and onDeleted removes that text. Each control gets a PendingIntent: settings
 * opens ConfigActivity with the widget id, the field opens SearchActivity, and keyword buttons
 * open StartActivity's search intent.
 */
package com.rensavel.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.rensavel.R;
import com.rensavel.activities.StartActivity;
import com.rensavel.analytics.AnalyticsFacade;

public class RensavelWidget extends AppWidgetProvider {
	public static final String WIDGET_PREFS = "com.rensavel.widget.RensavelWidget.prefs";
	/**
	 * Key prefix. The full key appends the widget id, e.g. id 42 gives
	 * "com.rensavel.widget.RensavelWidget.btn5_search_text42".
	 */
	public static final String WIDGET_BUTTON5_SEARCH_TEXT = "com.rensavel.widget.RensavelWidget.btn5_search_text";
	private final static String ACTION_CONFIG = "com.rensavel.widget.RensavelWidget.ACTION_CONFIG";
	private final static String ACTION_SEARCH = "com.rensavel.widget.RensavelWidget.ACTION_SEARCH";
	/**
	 * Each keyword button needs its own action. PendingIntents with the same target, request code
	 * and action match even when their extras differ, and FLAG_UPDATE_CURRENT would then make
	 * every button search the last keyword set.
	 */
	private final static String ACTION_SEARCH_BUTTON_1 = "com.rensavel.widget.RensavelWidget.ACTION_SEARCH_btn1";
	private final static String ACTION_SEARCH_BUTTON_2 = "com.rensavel.widget.RensavelWidget.ACTION_SEARCH_btn2";
	private final static String ACTION_SEARCH_BUTTON_3 = "com.rensavel.widget.RensavelWidget.ACTION_SEARCH_btn3";
	private final static String ACTION_SEARCH_BUTTON_4 = "com.rensavel.widget.RensavelWidget.ACTION_SEARCH_btn4";
	private final static String ACTION_SEARCH_BUTTON_5 = "com.rensavel.widget.RensavelWidget.ACTION_SEARCH_btn5";

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		
		// Runs when the first instance of this widget is placed, not for each later one.
		AnalyticsFacade.sendWidgetInstalled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		for (int id : appWidgetIds) {
			updateWidget(context, appWidgetManager, id);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		SharedPreferences.Editor editor = context.getSharedPreferences(
				WIDGET_PREFS, Context.MODE_PRIVATE).edit();
		// For example, deleting widget 42 removes the key ending in "42"; keys of remaining
		// widgets are untouched.
		for (int id : appWidgetIds) {
			editor.remove(WIDGET_BUTTON5_SEARCH_TEXT + String.valueOf(id));
		}
		editor.commit();
	}

	public static void updateWidget(Context context,
			AppWidgetManager appWidgetManager, int widgetID) {
		// Nothing here writes preferences; the only writers are ConfigActivity and onDeleted.
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				WIDGET_PREFS, Context.MODE_PRIVATE);
		RemoteViews widgetView = new RemoteViews(context.getPackageName(),
				R.layout.widget_core);
		// keyword for button5
		String button5keyword = sharedPrefs.getString(WIDGET_BUTTON5_SEARCH_TEXT + String.valueOf(widgetID), context.getString(R.string.widget_button5_keyword));
		// icon for settings button
		initButtonConfig(context, widgetView, widgetID);
		// search by hand
		initButtonSearch(context, widgetView, widgetID);
		// search with different keywords
		initButton(context, widgetView, widgetID, R.id.widget_button1,
				context.getString(R.string.widget_button1_keyword), ACTION_SEARCH_BUTTON_1);
		initButton(context, widgetView, widgetID, R.id.widget_button2,
				context.getString(R.string.widget_button2_keyword), ACTION_SEARCH_BUTTON_2);
		initButton(context, widgetView, widgetID, R.id.widget_button3,
				context.getString(R.string.widget_button3_keyword), ACTION_SEARCH_BUTTON_3);
		initButton(context, widgetView, widgetID, R.id.widget_button4,
				context.getString(R.string.widget_button4_keyword), ACTION_SEARCH_BUTTON_4);
		// Only button 5 gets its label set in code, because its keyword can differ per widget
		// instance.
		widgetView.setTextViewText(R.id.widget_button5, button5keyword);
		initButton(context, widgetView, widgetID, R.id.widget_button5,
				button5keyword, ACTION_SEARCH_BUTTON_5);
		// All clicks and texts set above take effect only when this call pushes the finished
		// RemoteViews for this one id.
		appWidgetManager.updateAppWidget(widgetID, widgetView);
	}

	private static void initButtonConfig(Context context,
			RemoteViews widgetView, int widgetId) {
		Intent configIntent = new Intent(context, ConfigActivity.class);
		configIntent.setAction(ACTION_CONFIG);
		configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// The widget id serves as the request code, so two widgets get separate PendingIntents.
		// Otherwise they would match, since extras are ignored when matching, and
		// FLAG_UPDATE_CURRENT would hand both the last id.
		PendingIntent pIntent = PendingIntent.getActivity(context, widgetId,
				configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		widgetView.setOnClickPendingIntent(R.id.widget_button_settings, pIntent);

	}

	private static void initButtonSearch(Context context,
			RemoteViews widgetView, int widgetId) {
		// No widget id is added, so the search screen opened from the field behaves the same for
		// every widget instance.
		Intent configIntent = new Intent(context, SearchActivity.class);
		configIntent.setAction(ACTION_SEARCH);
		PendingIntent pIntent = PendingIntent.getActivity(context, widgetId,
				configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		widgetView.setOnClickPendingIntent(R.id.widget_editText, pIntent);

	}

	private static void initButton(Context context, RemoteViews widgetView,
			int widgetId, int itemId, String textToSearch, String action) {
		Intent configIntent = StartActivity.getSearchIntent(context,
				textToSearch);
		// Replaces any action set by getSearchIntent with the button-specific one, which keeps the
		// PendingIntents distinct.
		configIntent.setAction(action);
		PendingIntent pIntent = PendingIntent.getActivity(context, widgetId,
				configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		widgetView.setOnClickPendingIntent(itemId, pIntent);

	}
}
