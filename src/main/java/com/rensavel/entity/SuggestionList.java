package com.rensavel.entity;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Root wrapper around the list of suggestions.
 */
@Root
public class SuggestionList {
	/**
	 * Wrapped list inside a suggestions element. It is required, so a missing wrapper fails
	 * parsing.
	 */
	@ElementList(name = "suggestions")
	private List<Suggestion> suggestions;
	
	public List<Suggestion> getSuggestions() {
		return suggestions;
	}
}
