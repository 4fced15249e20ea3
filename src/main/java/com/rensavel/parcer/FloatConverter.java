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
        // Plain decimal numbers such as "2.5" or "-1" parse; empty, null or other text read as 0.
        // Digit strings past float range become Infinity.
        if(!TextUtils.isEmpty(value) && value.matches("-?\\d*\\.?\\d+")) {
            result = Float.valueOf(value);
        }
        return result;
    }

    @Override
    public void write(OutputNode node, Float value) throws Exception {

    }
}
