/*
 * Maps a fax entry with a required display attribute and the text of a nested "fax" element.
 */
package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.Transient;

@Root
public class Fax implements Serializable {

    @Transient
    private static final long serialVersionUID = -7460689300900683089L;

    @Attribute(name = "display")
    private String faxToDisplay;

    /**
     * Read from a child element called fax, not from this element's own text; the text is
     * required, so a missing value makes deserialization fail.
     */
    @Path("fax")
    @Text
    private String faxValue;

    public String getFaxToDisplay() {
        return faxToDisplay;
    }

    public void setFaxToDisplay(String faxToDisplay) {
        this.faxToDisplay = faxToDisplay;
    }

    public String getFaxValue() {
        return faxValue;
    }

    public void setFaxValue(String faxValue) {
        this.faxValue = faxValue;
    }

}
