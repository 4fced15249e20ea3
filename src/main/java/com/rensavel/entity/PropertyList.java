/*
 * Maps one detail block whose type attribute says what kind of content it carries. Each optional
 * field corresponds to one such kind and is null when its element is absent. Most lists are read
 * inline from inside a wrapper element named by @Path, for example cat entries under categories.
 * getPropertyType turns the raw type string into the PropertyType enum by a case-insensitive name
 * match.
 */
package com.rensavel.entity;

import android.util.Log;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root
public class PropertyList implements Serializable {
	@Transient
	private static final long serialVersionUID = 7315579003955600833L;

	/**
	 * Kept as a raw string; getPropertyType converts it on every call, and setPropertyType stores
	 * any value unchecked.
	 */
	@Attribute(name = "type", required = false)
	private String propertyType;

	@Element(name = "businessDesc", required = false)
	private BusinessDescription businessDescription;

	/**
	 * Only the activity child of the companyInfo element is mapped into CompanyInfo.
	 */
	@Element(name = "activity", required = false)
	@Path("companyInfo")
	private CompanyInfo companyInfo;

	@ElementList(entry = "cat", inline = true, required = false)
	@Path("categories")
	private List<Category> categories;

	/**
	 * The period element inside openingHours is mapped as a single object.
	 */
	@Element(name = "period", required = false)
	@Path("openingHours")
	private OpenningHours openningHours;

	@Element(name = "ratingAndReview", required = false)
	private RatingAndReview ratingAndReview;

	@ElementList(entry = "product", inline = true, required = false)
	@Path("products")
	private List<Product> products;

	@ElementList(inline = true, name = "payType", required = false)
	@Path("paymentTypes")
	private List<PayType> payTypes;

	@ElementList(entry = "video", inline = true, required = false)
	@Path("videos")
	private List<RensavelVideos> videos;

	@ElementList(entry = "photo", inline = true, required = false)
	@Path("photos")
	private List<RensavelPhoto> photos;

	/**
	 * paragraph entries sit directly under the block, with no wrapper element.
	 */
	@ElementList(entry = "paragraph", inline = true, required = false)
	private List<OtherInfo> otherInfos;

	/**
	 * fReq entries under profileLinks are parsed as ProfileLinks, not as the FRequest type used by
	 * items and products.
	 */
	@ElementList(entry = "fReq", inline = true, required = false)
	@Path("profileLinks")
	private List<ProfileLinks> profileLinks;

	@Element(name = "photoProfile", required = false)
	private RensavelPhoto photoProfile;

	@ElementList(entry = "ad", inline = true, required = false)
	@Path("advertisements")
	private List<Advertisement> advertisements;

	@ElementList(entry = "directMessage", inline = true, required = false)
	@Path("directMessages")
	private List<DirectMessage> directMessages;

	@ElementList(entry = "myOffer", inline = true, required = false)
	@Path("myOffers")
	private List<MyOffer> myOffers;

    @Element(name = "eCommMarketingInfo", required = false)
    private ECommMarketingInfo eCommMarketingInfo;

	public CompanyInfo getCompanyInfo() {
		return companyInfo;
	}

	public void setCompanyInfo(CompanyInfo companyInfo) {
		this.companyInfo = companyInfo;
	}

	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	public List<PayType> getPayTypes() {
		return payTypes;
	}

	public void setPayTypes(List<PayType> payTypes) {
		this.payTypes = payTypes;
	}

	public List<RensavelVideos> getVideos() {
		return videos;
	}

	public void setVideos(List<RensavelVideos> videos) {
		this.videos = videos;
	}

	public List<RensavelPhoto> getPhotos() {
		return photos;
	}

	public void setPhotos(List<RensavelPhoto> photos) {
		this.photos = photos;
	}

	public PropertyType getPropertyType() {
		// Null or empty input returns null without scanning; "prod" or "PROD" gives PROD, and an
		// unknown value such as "xyz" also gives null.
		if (propertyType != null && propertyType.length() > 0) {
			for (PropertyType pType : PropertyType.values()) {
				if (propertyType.equalsIgnoreCase(pType.toString()))
					return pType;
			}
		}
		return null;
	}

	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}

	/**
	 * Walks every PropertyType constant and returns the one identical to pType; a null argument
	 * returns null.
	 */
	private PropertyType getPropertyTypeByType(PropertyType pType) {
		if (pType != null) {
			Set<PropertyType> propertyTypes = EnumSet.allOf(PropertyType.class);
			for (PropertyType type : propertyTypes) {
                if (type == pType)
                    return type;
                Log.w("PropertyList", "PropertyType no declared: "  + pType.name());
			}
		}
		return null;
	}

	public List<Category> getCategories() {
		return categories;
	}

	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}

	public RatingAndReview getRatingAndReview() {
		return ratingAndReview;
	}

	public void setRatingAndReview(RatingAndReview ratingAndReview) {
		this.ratingAndReview = ratingAndReview;
	}

	public OpenningHours getOpenningHours() {
		return openningHours;
	}

	public void setOpenningHours(OpenningHours openningHours) {
		this.openningHours = openningHours;
	}

	public BusinessDescription getBusinessDescription() {
		return businessDescription;
	}

	public void setBusinessDescription(BusinessDescription businessDescription) {
		this.businessDescription = businessDescription;
	}

	public List<OtherInfo> getOtherInfos() {
		return otherInfos;
	}

	public void setOtherInfos(List<OtherInfo> otherInfos) {
		this.otherInfos = otherInfos;
	}

	public List<ProfileLinks> getProfileLinks() {
		return profileLinks;
	}

	public void setProfileLinks(List<ProfileLinks> profileLinks) {
		this.profileLinks = profileLinks;
	}

	public RensavelPhoto getPhotoProfile() {
		return photoProfile;
	}

	public void setPhotoProfile(RensavelPhoto photoProfile) {
		this.photoProfile = photoProfile;
	}

	public List<Advertisement> getAdvertisements() {
		return advertisements;
	}

	public void setAdvertisements(List<Advertisement> advertisements) {
		this.advertisements = advertisements;
	}

	public List<DirectMessage> getDirectMessages() {
		return directMessages;
	}

	public List<MyOffer> getMyOffers() {
		return myOffers;
	}

    public ECommMarketingInfo geteCommMarketingInfo() {
        return eCommMarketingInfo;
    }

    public void seteCommMarketingInfo(ECommMarketingInfo eCommMarketingInfo) {
        this.eCommMarketingInfo = eCommMarketingInfo;
    }

    /**
     * valoarea cu type se gaseste in XML si nu trebuie modificate
     */
	public enum PropertyType {
		/**
		 * Constant names are compared with the XML type attribute ignoring case, so renaming a
		 * constant stops blocks of that type from being recognised.
		 */
		OHRS,
        CAT,
        REVIEW,
        BINFO,
        PROD,
        CINFO,
        PAYT,
        OTHER,
        VIDEO,
        PHOTO,
        /**
         * This name and PHOTO_PROFILE contain an underscore, so the type attribute must contain it
         * as well to match.
         */
        PROFILE_LINKS,
        PHOTO_PROFILE,
        ADV,
        DIRECTMESSAGE,
        MYOFFERS,
        ECOMM
	}

}
