// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.beans.notifications.filters;

import java.util.Date;

/**
 * Passes when the device was within the radius of the point between the two dates.
 */
public class PastLocationFilter extends LocationFilter {

    private final Date beginDate;
    private final Date endDate;

    public PastLocationFilter(FilterSolverType solvertype, Double latitude, Double longitude, Double radius,
                              Date beginDate, Date endDate) {
        super(solvertype, latitude, longitude, radius);
        type = FilterType.PAST_LOCATION;
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}
