/*
 * Data holder for one product line of a cart or an order, carrying the Jackson root name
 * "cartItem". Callers can set the id, merchant, name, category, price, tax, quantity and both
 * dates through setters. Brand, manufacturer, color, size, article number and the two links have
 * only getters.
 */
package at.rensavel.edsp.mymarket.api.model;

import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One product of a cart or order. The status holds the name of a State.
 */
@JsonRootName("cartItem")
public class EDSPCartItem implements Serializable {

	/**
	 * The constants are lower case, so State.pending.name() gives exactly "pending", the form a
	 * status string is compared against.
	 */
	public enum State {
		pending, confirmed, done, canceled, abandoned, released, returned
	}

	private String id;
	private String merchant;
	private String name;
	private String brand;
	private String categoryName;
	private String manufacturer;
	private String color;
	private String size;
	private String articleNumber;
	private String thumbnailLink;
	private String linkToProductDetail;
	private BigDecimal price;
	private BigDecimal percentTax;
	private int quantity;
	/**
	 * Kept as a raw string and never converted to State here, so a value that matches no constant
	 * is stored and returned unchanged.
	 */
	private String status;
	private Date creationDate;
	private Date changeDate;

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getMerchant() {
		return merchant;
	}

	public void setMerchant(final String merchant) {
		this.merchant = merchant;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getBrand() {
		return brand;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(final String categoryName) {
		this.categoryName = categoryName;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getColor() {
		return color;
	}

	public String getSize() {
		return size;
	}

	public String getArticleNumber() {
		return articleNumber;
	}

	public String getThumbnailLink() {
		return thumbnailLink;
	}

	public String getLinkToProductDetail() {
		return linkToProductDetail;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(final BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getPercentTax() {
		return percentTax;
	}

	public void setPercentTax(final BigDecimal percentTax) {
		this.percentTax = percentTax;
	}

	public int getQuantity() {
		return quantity;
	}

	/**
	 * Stores any int, including zero or negative values, without checking it.
	 */
	public void setQuantity(final int quantity) {
		this.quantity = quantity;
	}

	public String getStatus() {
		return status;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(final Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getChangeDate() {
		return changeDate;
	}

	public void setChangeDate(final Date changeDate) {
		this.changeDate = changeDate;
	}

}
