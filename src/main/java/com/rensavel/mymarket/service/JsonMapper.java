/*
 * Holds one shared Jackson ObjectMapper, configured once in a static block, and a typed helper
 * that parses a JSON string into T or returns null on any failure. With root wrapping, parsed JSON
 * must be a single-key object whose key is the type's root name, and written JSON is wrapped the
 * same way.
 */
package com.rensavel.mymarket.service;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * set object mapper configuration
 */
public class JsonMapper<T> {

    /**
     * Public and mutable, so a configure call anywhere changes parsing and writing for every user
     * of this mapper.
     */
    public static final ObjectMapper MAPPER = new ObjectMapper();

    private final String TAG = JsonMapper.class.getSimpleName();

    static {
        // wrap and unwrap the root value
        MAPPER.configure(SerializationFeature.WRAP_ROOT_VALUE, true);
        MAPPER.configure(DeserializationFeature.UNWRAP_ROOT_VALUE, true);

        // enable fail on unknown properties
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, true);
    }


    public T readValue(final String string, final Class<T> classT) {
        T result = null;
        try {
            result = MAPPER.readValue(string, classT);
        } catch (Exception e) {
            Log.e(TAG, "could not parse json", e);
            Crashlytics.logException(e);
        }
        return result;
    }

}
