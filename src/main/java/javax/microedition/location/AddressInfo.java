package javax.microedition.location;

/**
 * Address info of a fix; LocationFix never has any, so it carries no data.
 */
public class AddressInfo {

}
