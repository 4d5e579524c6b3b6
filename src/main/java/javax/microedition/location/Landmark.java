package javax.microedition.location;

/**
 * A landmark; LandmarkStore takes it but keeps nothing, so it carries no data.
 */
public class Landmark {

}
