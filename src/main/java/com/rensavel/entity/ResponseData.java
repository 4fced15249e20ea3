package com.rensavel.entity;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * The result is the content of the request from the remote url 
 * and the error the eventual error from the request. 
 */
@Root(strict=false)
public class ResponseData<T> implements Serializable {
 
	@Transient
	private static final long serialVersionUID = -5371164120929279618L;
	
	/**
	 * Pages sit directly inside the channel element. Because the list is required by default, a
	 * response without channel fails to parse.
	 */
	@ElementList(inline=true)
    @Path(value="channel")
	private List<T> pages;
	
	/**
	 * Not bound to XML. result and error are only set through the two-argument constructor and
	 * stay null otherwise.
	 */
	@Transient
    private T result;
	
	@Transient
    private RensavelError error;
 
    public ResponseData() {
    }
 
    public ResponseData(T result, RensavelError error) {
        this.result = result;
        this.error = error;
    }
 
    public T getResult() {
        return result;
    }
    public RensavelError getError() {
        return error;
    }
    @Override
	public String toString() {
		return "ResponseData [result=" + result + ", error=" + error + "]";
	}
    
}
