/*
 * Reads a Simple XML node as an Integer, defaulting to 0.
 */
package com.rensavel.parcer;

import android.text.TextUtils;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class IntegerConverter implements Converter<Integer> {

    @Override
    public Integer read(InputNode node) throws Exception {
        String value = node.getValue();
        int result = 0;
        // Only unsigned digit strings parse, so "42" gives 42, while "-3", "4.0", empty or null
        // text give 0.
        if(!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            result = Integer.valueOf(value);
        }
        return result;
    }

    @Override
    public void write(OutputNode node, Integer value) throws Exception {
    }
}
