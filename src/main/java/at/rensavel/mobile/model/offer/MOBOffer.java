package at.rensavel.mobile.model.offer;

/**
 * One offer of MOBOffers. Nothing reads its members yet.
 */
public class MOBOffer {

}
