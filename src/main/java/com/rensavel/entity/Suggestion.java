/*
 * Maps one suggestion element with required data and priority children; getName and setName read
 * and write the data value.
 */
package com.rensavel.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An suggestion represents the proposed 
 * search keywords for a search
 */
@Root
public class Suggestion {
	
	@Element(name = "data")
	private String data;
	
	@Element(name = "priority")
	private int priority;
	
	/**
	 * Not annotated, so XML deserialization leaves this field and id at 0, and only the setters
	 * assign them.
	 */
	private int suggestionType;
	
	private int id;
	
	public String getName() {
		return data;
	}
	
	public void setName(String data) {
		this.data = data;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getSuggestionType() {
		return suggestionType;
	}

	public void setSuggestionType(int suggestionType) {
		this.suggestionType = suggestionType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
}
