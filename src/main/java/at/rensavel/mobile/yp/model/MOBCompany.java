package at.rensavel.mobile.yp.model;

/**
 * Payload of a yellow pages detail MOBResult, written as "company". Nothing reads its members yet.
 */
public class MOBCompany {

}
