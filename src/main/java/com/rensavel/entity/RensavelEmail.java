/*
 * Maps an e-mail entry: the required display attribute holds the text to show, and the element's
 * own optional text holds the address value.
 */
package com.rensavel.entity;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.Transient;

@Root
public class RensavelEmail implements Serializable {

    @Transient
    private static final long serialVersionUID = -877812656181431463L;

    @Attribute(name = "display")
    private String emailToDisplay;

    /**
     * Read and written through getEmailValue and setEmailValue; when the element has no text the
     * field stays null.
     */
    @Text(required = false)
    private String emailClear;

    public String getEmailToDisplay() {
        return emailToDisplay;
    }

    public void setEmailToDisplay(String emailToDisplay) {
        this.emailToDisplay = emailToDisplay;
    }

    public String getEmailValue() {
        return emailClear;
    }

    public void setEmailValue(String emailValue) {
        this.emailClear = emailValue;
    }
}
