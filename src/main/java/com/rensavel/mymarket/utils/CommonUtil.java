/*
 * Static helpers for the UI: a cached quantity list, resource lookup by name, ids cut from URLs,
 * German-style date and price formatting, and small text and dialog utilities. The methods are
 * independent and keep no state apart from the quantity list.
 */
package com.rensavel.mymarket.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.rensavel.mymarket.R;
import com.rensavel.mymarket.model.URLSpanNoUnderline;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommonUtil {

	public static List<String> quantityArray;

	/**
	 * Built on first call and kept in the static field, so every caller shares one list of the
	 * strings 1 to 999.
	 */
	public static List<String> getQuantityArray(){
		if (quantityArray == null){
			quantityArray = new ArrayList<String>();
			for (int i=1;i<=999;i++){
				quantityArray.add(String.valueOf(i));
			}
		}

		return quantityArray;
	} 
	
	public static String getFormatedArticleCount(FragmentActivity activity,int itemCount){
		return " (" + itemCount + " " + activity.getString(R.string.article) + ")";
	}
	
	public static String getResourceString(String name, Context context)	{
	    
		// getIdentifier returns 0 when no string resource has that name; the name itself is then
		// returned as the text.
		int nameResourceID = context.getResources().getIdentifier(name, "string", context.getApplicationInfo().packageName);
		if (nameResourceID != 0)
	    {
	        return context.getString(nameResourceID);
	    }
	    
	    return name;
	}

	public static int getResourceColor(String name, Context context)
	{
	    int nameResourceID = context.getResources().getIdentifier(name, "color", context.getApplicationInfo().packageName);
	    // An unknown color name falls back to white.
	    if (nameResourceID == 0)
	    {
	    	return context.getResources().getColor(R.color.white);
	    }
	    else
	    {
	        return context.getResources().getColor(nameResourceID);
	    }

	}
	
	
	public static String getCryptedSidFromUrl(String url){
		
		String stringArray[] = url.split("/");
		return (stringArray.length > 5 ? stringArray[5] : null);
		
	}
	
	public static String getCryptedSidFromDetailUrl(String url){
		
		// Same rule as getCryptedSidFromUrl.
		String stringArray[] = url.split("/");
		return (stringArray.length > 5 ? stringArray[5] : null);
		
	}	
	
	public static final String formatDate(Date date) {
		
		// A new formatter per call; null dates stay null.
		return (date == null ? null : new SimpleDateFormat("dd.MM.yyyy").format(date));
	}
	
	public static final String formatDateTime(Date date) {
		
		return (date == null ? null : new SimpleDateFormat("dd.MM.yyyy HH:mm").format(date)); 
	}

	public static final String formatPrice(Activity activity, BigDecimal price){

		// Two required integer digits and German separators: 1234.5 gives 1.234,50 and 5 gives
		// 05,00, followed by the euro string; null prints as zero.
		DecimalFormat formatter = new DecimalFormat("###,#00.00");
		formatter.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.GERMAN));
		return (price != null ? formatter.format(price.doubleValue()) + " " + activity.getString(R.string.euro) : formatter.format(0d) + " " + activity.getString(R.string.euro));
	}	

	public static final String formatPriceTwoDecimal(BigDecimal price){

		DecimalFormat df = new DecimalFormat();
		String amount = "";
		if (price != null) {
			// Cuts rather than rounds and drops trailing zeros: 12.349 gives 12.34, 12.50 gives
			// 12.5, 12 gives 12; no grouping, separator from the default locale, and null gives 0.
			price = price.setScale(2, BigDecimal.ROUND_DOWN);
			df.setMaximumFractionDigits(2);
			df.setMinimumFractionDigits(0);
			df.setGroupingUsed(false);
			amount = df.format(price);
		} else {
			amount = df.format(0d);
		}
		return amount;
	}	
	
	public static final void showAlert(Activity activity, Resources resources, String title, String message){
		new AlertDialog.Builder(activity)
		.setTitle(title)
		.setMessage(message)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setNegativeButton("OK", null).show();

	}
	
	
	public static void removeUnderlines(Spannable p_Text) {
	    
		// Each URL span is removed and replaced by a URLSpanNoUnderline with the same URL over the
		// same start and end.
		URLSpan[] spans = p_Text.getSpans(0, p_Text.length(), URLSpan.class);
	 
	    for (URLSpan span : spans) {
	    int start = p_Text.getSpanStart(span);
	    int end = p_Text.getSpanEnd(span);
	    p_Text.removeSpan(span);
	    span = new URLSpanNoUnderline(span.getURL());
	    p_Text.setSpan(span, start, end, 0);
	    }
	 
	}	
	
	public static Spanned formatErrorMessage(String error){

		return Html.fromHtml("<font color='red'>" + error + "</font>");
	}	


}
