// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.beans.notifications.filters;

/**
 * Passes when the device is within radius metres of the point.
 */
public class LocationFilter extends Filter {

    private final Double latitude;
    private final Double longitude;
    private final Double radius;

    public LocationFilter(FilterSolverType solvertype, Double latitude, Double longitude, Double radius) {
        super(solvertype, FilterType.LOCATION);
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getRadius() {
        return radius;
    }
}
