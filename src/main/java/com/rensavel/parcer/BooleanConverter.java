/*
 * Reads a Simple XML node as a Boolean from a numeric flag.
 */
package com.rensavel.parcer;

import android.text.TextUtils;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class BooleanConverter implements Converter<Boolean> {

    @Override
    public Boolean read(InputNode node) throws Exception {
        String value = node.getValue();
        boolean result = false;
        // A digit string whose value is 1, such as "1" or "01", gives true. Any other value, and
        // empty, null or non-digit text, gives false.
        if(!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            result = (Integer.valueOf(value) == 1);
        }
        return result;
    }

    @Override
    public void write(OutputNode node, Boolean value) throws Exception {

    }
}
