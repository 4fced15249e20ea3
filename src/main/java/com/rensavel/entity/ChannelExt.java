package com.rensavel.entity;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Total hit count of the search (not the size of this page) and the follow-up requests, e.g. the
 * offer lists by relevance and by distance for a business search.
 */
@Root
public class ChannelExt implements Serializable {

    @Transient
    private static final long serialVersionUID = 6881946969636391355L;

    @Element(name = "total", required = false)
    private int total;

    @ElementList(entry = "fReq", inline = true, required = false)
    private List<FRequest> externalFRequests;

    public int getTotal() {
        return total;
    }

    public List<FRequest> getExternalFRequests() {
        return externalFRequests;
    }
}
