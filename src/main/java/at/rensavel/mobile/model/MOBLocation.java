package at.rensavel.mobile.model;

/**
 * A place of a multiple-locations result. Nothing reads its members yet.
 */
public class MOBLocation {

}
