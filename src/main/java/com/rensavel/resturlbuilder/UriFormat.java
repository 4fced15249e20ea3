/*
 * Method annotation, kept at runtime, that carries a URI format string and a request type, which
 * is GET unless given.
 */
package com.rensavel.resturlbuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to define url format for Rest service request
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface UriFormat {

    String format();

    RequestType requestType() default RequestType.GET;

    public enum RequestType {
        GET, POST
    };

}
