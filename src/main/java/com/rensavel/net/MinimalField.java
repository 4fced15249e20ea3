/*
 * A fixed name and value pair exposed as a mime4j header field and rendered as "name: value".
 */
package com.rensavel.net;

import org.apache.james.mime4j.parser.Field;
import org.apache.james.mime4j.util.ByteSequence;
import org.apache.james.mime4j.util.ContentUtil;

public class MinimalField implements Field {

    private ByteSequence raw;
    private final String name;
    private final String value;

    MinimalField(String name, String value) {
        this.name = name;
        this.value = value;
        this.raw = null;
    }

    public String getName() {
        return name;
    }

    public String getBody() {
        return value;
    }

    public ByteSequence getRaw() {
        // The encoded form is built on first use and then cached. Name and value never change, so
        // the cache stays valid.
        if(raw == null) {
            raw = ContentUtil.encode(toString());
        }
        return raw;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
