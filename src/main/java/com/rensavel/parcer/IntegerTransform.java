/*
 * Converts between XML text and Integer for the int values that CustomMatcher assigns to it.
 */
package com.rensavel.parcer;

import android.text.TextUtils;

import org.simpleframework.xml.transform.Transform;

public class IntegerTransform implements Transform<Integer> {

    @Override
    public Integer read(String value) throws Exception {

        int result = 0;
        // Empty, null, signed or non-digit text reads as 0, and write produces the plain decimal
        // form.
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            result = Integer.valueOf(value);
        }
        return result;
    }

    @Override
    public String write(Integer value) throws Exception {
        return value.toString();
    }
}
