package com.rensavel.entity;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Phones, faxes, mails and web addresses of a listing, each kind as entries directly under
 * contactInfo. A kind without entries leaves its list null.
 */
@Root
public class ContactInfo implements Serializable {

    @Transient
    private static final long serialVersionUID = -8409084440313830770L;

    @ElementList(entry = "telephone", inline = true, required = false)
    private List<Telephone> telephones;

    @ElementList(entry = "mobile", inline = true, required = false)
    private List<Telephone> mobileTelephone;

    @ElementList(entry = "fax", inline = true, required = false)
    private List<Fax> faxes;

    @ElementList(entry = "email", inline = true, required = false)
    private List<RensavelEmail> emails;

    @ElementList(entry = "web", inline = true, required = false)
    private List<Web> webSites;

    @ElementList(entry = "mobileWeb", inline = true, required = false)
    private List<MobileWeb> mobileWeb;

    /**
     * The main number: the first telephone, else the first mobile number, else null.
     */
    public Telephone getTelephone() {
        if (telephones != null && !telephones.isEmpty()) {
            return telephones.get(0);
        }
        if (mobileTelephone != null && !mobileTelephone.isEmpty()) {
            return mobileTelephone.get(0);
        }
        return null;
    }

    public List<Telephone> getTelephones() {
        return telephones;
    }

    public List<Telephone> getMobileTelephone() {
        return mobileTelephone;
    }

    public List<Fax> getFaxes() {
        return faxes;
    }

    public List<RensavelEmail> getEmails() {
        return emails;
    }

    public List<Web> getWebSites() {
        return webSites;
    }

    public List<MobileWeb> getMobileWeb() {
        return mobileWeb;
    }
}
