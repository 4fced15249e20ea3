/*
 * Holds the views of the tablet action bar's search area, namely two autocomplete text fields, an
 * expand button and a radio group, so that other code can store them once and read them back
 * later. It has no logic of its own, and each field stays null until its setter is called.
 */
package com.rensavel.activities.tablet;

import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioGroup;

public class ActionBarViewHolder {

	private AutoCompleteTextView whatEditText;
	private AutoCompleteTextView whereEditText;
	
	private Button expandButton;
	
	private RadioGroup radioGroup;

	public AutoCompleteTextView getWhatEditText() {
		return whatEditText;
	}

	public AutoCompleteTextView getWhereEditText() {
		return whereEditText;
	}

	public void setWhatEditText(AutoCompleteTextView whatEditText) {
		this.whatEditText = whatEditText;
	}

	public void setWhereEditText(AutoCompleteTextView whereEditText) {
		this.whereEditText = whereEditText;
	}

	public Button getExpandButton() {
		return expandButton;
	}

	public void setExpandButton(Button expandButton) {
		this.expandButton = expandButton;
	}
	
	public RadioGroup getRadioGroup() {
		return radioGroup;
	}

	public void setRadioGroup(RadioGroup radioGroup) {
		this.radioGroup = radioGroup;
	}
}
