package at.rensavel.mobile.yp.model;

/**
 * Payload of a yellow pages MOBResult. Nothing reads its members yet.
 */
public class MOBResultYp {

}
