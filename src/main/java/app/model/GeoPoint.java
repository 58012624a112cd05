/*
 * Holds a name with latitude and longitude, exposed only through getters.
 */
package app.model;

public class GeoPoint {

    private String name;
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }
}
