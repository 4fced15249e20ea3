/*
 * Declares no fields or methods, so instances carry no data.
 */
package at.rensavel.mobile.model.advertisement;

public class MOBAdvertisement {

}
