package com.rensavel.entity;

import com.rensavel.communication.ErrorCodes;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Error document of the search service, e.g.
 * <error><code>NORESULT</code><message>...</message></error>.
 * Both children are optional: XMLDataParser reads every reply as this class first and takes a
 * missing code as "no error".
 */
@Root(name = "error")
public class RensavelError implements Serializable {

    @Transient
    private static final long serialVersionUID = 1128117320329686516L;

    @Element(name = "code", required = false)
    private ErrorCodes code;

    @Element(name = "message", required = false)
    private String message;

    public ErrorCodes getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "RensavelError [code=" + code + ", message=" + message + "]";
    }
}
