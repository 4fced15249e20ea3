/*
 * Describes the request attached to an item: expected response and sort types, a type, the reqVStr
 * attribute and the text of a reqQStr child. Each is* predicate compares reqVStr with one distinct
 * constant, so at most one of them is true for an instance. The expected-type getters pass the raw
 * attribute strings to ChannelInfo lookups.
 */
package com.rensavel.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.Transient;

/**
 * Request config for an item
 */

@Root
public class FRequest implements Serializable {

    /**
     * Values the is* predicates compare with reqVStr. The match is exact and case-sensitive, so
     * "shopurl" matches none.
     */
    public static final String PRODUCT_SHOP = "shopUrl";
    public static final String ALL_PRODUCTS = "allProducts";
    public static final String MORE_PRODUCTS = "moreProducts";
    public static final String PRODUCT_DETAIL = "productDetail";
    /**
     * Unlike the keyword constants above, this is a display text.
     */
    public static final String BRANCHES = "Alle Standorte";

    /**
     * DETAILS and ALT_LINK are reqVStr values too, checked by isDetails and isAltLink.
     */
    @Transient
    public static final String DETAILS = "Details";
    @Transient
    public static final String ALT_LINK = "altLink";
    @Transient
    private static final long serialVersionUID = -530867154677631804L;

    @Attribute(name = "expRspType", required = false)
    private String exptectedResponseType;

    @Attribute(name = "type", required = false)
    private String type;

    @Attribute(name = "expSort", required = false)
    private String exptectedSortType;

    @Attribute(name = "reqVStr", required = false)
    private String reqVStr;

    /**
     * The query string is the text of a nested reqQStr element, not an attribute; it is not
     * required, so an absent element leaves the field null.
     */
    @Path("reqQStr")
    @Text(required = false)
    private String reqQstr;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReqQstr() {
        return reqQstr;
    }

    public void setReqQstr(String reqQstr) {
        this.reqQstr = reqQstr;
    }

    /**
     * The isEmpty check rules out null before equals is called: "Details" yields true, while null
     * or "" yields false.
     */
    public boolean isDetails() {
        return !TextUtils.isEmpty(reqVStr) && reqVStr.equals(DETAILS);
    }

    public boolean isMoreProducts() {
        return !TextUtils.isEmpty(reqVStr) && reqVStr.equals(MORE_PRODUCTS);
    }

    public boolean isAllProducts() {
        return !TextUtils.isEmpty(reqVStr) && reqVStr.equals(ALL_PRODUCTS);
    }

    public boolean isProductDetail() {
        return !TextUtils.isEmpty(reqVStr) && reqVStr.equals(PRODUCT_DETAIL);
    }

    public boolean isProductShop() {
        return !TextUtils.isEmpty(reqVStr) && reqVStr.equals(PRODUCT_SHOP);
    }

    /**
     * Returns true only when reqVStr equals ALT_LINK.
     */
    public boolean isAltLink() {
        return !TextUtils.isEmpty(reqVStr) && reqVStr.equals(ALT_LINK);
    }

    public String getReqVStr() {
        return reqVStr;
    }

    /**
     * Passes the raw attribute, null when it is absent, to ChannelInfo.ResponseType.getType; that
     * method decides what a null or unknown string becomes.
     */
    public ChannelInfo.ResponseType getExpectedResponseType() {
        return ChannelInfo.ResponseType.getType(exptectedResponseType);
    }

    public ChannelInfo.SortType getExpectedSortType() {
        return ChannelInfo.SortType.getSortType(exptectedSortType);
    }

    public void setReqVStr(String reqVStr) {
        this.reqVStr = reqVStr;
    }

    /**
     * The setters store raw attribute strings; only the getters above convert them.
     */
    public void setExpectedResponseType(String exptectedResponseType) {
        this.exptectedResponseType = exptectedResponseType;
    }

    public void setExpectedSortType(String exptectedSortType) {
        this.exptectedSortType = exptectedSortType;
    }
}
