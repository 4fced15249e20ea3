/*
 * Mutable contact data of a reserver under the root name "user", with a getter and a setter for
 * every field. It is linked to its cart only through the cartId string.
 */
package at.rensavel.edsp.mymarket.api.model;

import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;

/**
 * The reserver of a guest cart, tied to it by cartId.
 */
@JsonRootName("user")
public class EDSPUser implements Serializable {

	/**
	 * Nothing here checks that this id names an existing cart. Use a null or a stale id as it
	 * stands.
	 */
	private String cartId;
	private String email;
	private String firstName;
	private String lastName;
	private String phoneNumber;

	public String getCartId() {
		return cartId;
	}

	public void setCartId(final String cartId) {
		this.cartId = cartId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(final String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(final String lastName) {
		this.lastName = lastName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(final String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

}
