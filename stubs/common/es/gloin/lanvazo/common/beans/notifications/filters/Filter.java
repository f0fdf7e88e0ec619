// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.beans.notifications.filters;

/**
 * A condition on a push, solved on the device (MOBILE) or by the server (SERVER).
 */
public abstract class Filter {

    public enum FilterSolverType {
        MOBILE, SERVER
    }

    public enum FilterType {
        LOCATION, PAST_LOCATION
    }

    private final FilterSolverType solvertype;
    FilterType type;

    Filter(FilterSolverType solvertype, FilterType type) {
        this.solvertype = solvertype;
        this.type = type;
    }

    public FilterSolverType getSolvertype() {
        return solvertype;
    }

    public FilterType getType() {
        return type;
    }
}
