/*
 * Declares landmark-store operations: static store lookup and configuration, category management,
 * adding and removing landmarks, and queries by category, name or a latitude/longitude rectangle.
 * getNames and getResults return the enumerations held in its two fields.
 */
package javax.microedition.location;

import java.util.Enumeration;

public class LandmarkStore {

	private Enumeration names;

	private Enumeration results;

	public static LandmarkStore getInstance(String storeName) {

		return null;
	}

	public static void setStoreName(String name) {

	}

	public static void setStorePath(String path) {

	}

	public static String[] getCategories() {
		return null;
	}

	public void deleteCategory(String category) {

	}

	/**
	 * The area is given as the minimum and maximum latitude, followed by the minimum and maximum
	 * longitude.
	 */
	public Enumeration getLandmarksInArea(String category, double minLatitude,
			double maxLatitude, double minLongitude, double maxLongitude) {
		return null;
	}

	public void addLandmark(Landmark lm) {

	}

	public void addLandmarkToCategory(Landmark lm, String category) {

	}

	public void addCategory(String category) {

	}

	public void removeLandmark(Landmark lm) {

	}

	public void removeLandmarkFromCategory(Landmark lm, String category) {

	}

	public Enumeration getLandmarks(String category, String name) {
		return null;
	}

	public Enumeration getNames() {
		return names;
	}

	public Enumeration getResults() {
		return results;
	}

}
