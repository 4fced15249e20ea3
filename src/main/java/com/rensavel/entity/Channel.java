package com.rensavel.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * The channel of a list response: what kind of list it is (channelInfo), the paging total and
 * follow-up requests (channelExt), and the item entries directly under channel.
 */
@Root
public class Channel implements Serializable {

    @Transient
    private static final long serialVersionUID = -1084177417166979403L;

    @Element(name = "channelInfo", required = false)
    private ChannelInfo channelInfo;

    @Element(name = "channelExt", required = false)
    private ChannelExt channelExt;

    /**
     * A channel without item entries keeps the empty list.
     */
    @ElementList(entry = "item", inline = true, required = false)
    private List<Item> items = new ArrayList<Item>();

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public ChannelExt getChannelExt() {
        return channelExt;
    }

    public List<Item> getItems() {
        return items;
    }
}
