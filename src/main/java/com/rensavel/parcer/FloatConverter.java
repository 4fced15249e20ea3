package com.rensavel.parcer;

import android.text.TextUtils;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class FloatConverter implements Converter<Float> {

    @Override
    public Float read(InputNode node) throws Exception {
        String value = node.getValue();
        float result = 0;
        // Only unsigned whole numbers parse, so "2.5", "-1", empty or null read as 0. Digit
        // strings past float range become Infinity.
        if(!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            result = Float.valueOf(value);
        }
        return result;
    }

    @Override
    public void write(OutputNode node, Float value) throws Exception {

    }
}
