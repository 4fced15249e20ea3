/*
 * Declares REST calls as interface methods, each annotated with a URI format whose %s placeholders
 * line up, in order, with the method's String parameters. Each call returns a RestRequest.
 */
package com.rensavel.resturlbuilder;

public interface MethodParamsBuilder {

    @UriFormat(format = "/autosuggest.xml?q=%s&type=%s&pid=%s&maxHits=%s")
    public RestRequest autosuggest(String query, String type, String pid, String maxhits);
    
    @UriFormat(format = "/autosuggest.xml?q=%s&type=%s&pid=%s&searchType=exactly&allProperties=true")
    public RestRequest autosuggestExact(String query, String type, String pid);

    /**
     * Nine placeholders take nine parameters, so pages fills the i slot and latitude and longitude
     * fill lat and long.
     */
    @UriFormat(format = "/search?aId=%s&c=10&q=%s&statisticKey=%s&provider=&type=%s&channel=&auth=%s&i=%s&loc=%s&lat=%s&long=%s")
    public RestRequest searchWPAndYP(String aId, String term, String statkey, String type, String auth, String pages, String loc, String latitude, String longitude);

    @UriFormat(format = "/search?c=10&i=0&aId=%s&auth=%s&type=yp_detail&q=%s")
    public RestRequest searchYPDetail(String gestaltPartnerId,String auth, String gestaltpartnerYPId);
}
