package com.rensavel.parcer;

import android.text.TextUtils;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class DoubleConverter implements Converter<Double> {

    @Override
    public Double read(InputNode node) throws Exception {
        String value = node.getValue();
        double result = 0.0;
        // Plain decimal numbers such as "1.5" or "-2" parse; empty, null or other text read as 0.0.
        if(!TextUtils.isEmpty(value) && value.matches("-?\\d*\\.?\\d+")) {
            result = Double.valueOf(value);
        }
        return result;
    }

    @Override
    public void write(OutputNode node, Double value) throws Exception {

    }
}
