package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * The channel of a details response: one item with all its sections, and an optional channelInfo
 * (e.g. the searched term of a product search).
 */
@Root
public class DescriptionPageChannel implements Serializable {

    @Transient
    private static final long serialVersionUID = -6987382225586812025L;

    @Element(name = "channelInfo", required = false)
    private ChannelInfo channelInfo;

    @Element(name = "item", required = false)
    private Item item;

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public Item getItem() {
        return item;
    }
}
