/*
 * Makes Simple XML convert primitive int values with IntegerTransform.
 */
package com.rensavel.parcer;

import org.simpleframework.xml.transform.Matcher;
import org.simpleframework.xml.transform.Transform;

public class CustomMatcher implements Matcher {

    @Override
    public Transform<Integer> match(Class type) throws Exception {
        // Every other type gets null, meaning no custom transform applies.
        Transform result = null;
        if(type.equals(int.class)) {
            result = new IntegerTransform();
        }
        return result;
    }
}
