package at.rensavel.mobile.wp.model;

/**
 * Payload of a white pages MOBResult. Nothing reads its members yet.
 */
public class MOBResultWp {

}
