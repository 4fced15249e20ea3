package com.rensavel.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Reply of the autosuggest service: the property entries sit directly under the root. A reply
 * without entries keeps the empty list.
 */
@Root(name = "autosuggest")
public class AutoSuggestList implements Serializable {

    @Transient
    private static final long serialVersionUID = -6101241005923660654L;

    @ElementList(entry = "property", inline = true, required = false)
    private List<AutoSuggestProperty> suggestionList = new ArrayList<AutoSuggestProperty>();

    public List<AutoSuggestProperty> getSuggestionList() {
        return suggestionList;
    }
}
