/**
 * Base class to hold numerical constants.
 */

public class Constants {

    // machine epsilon
    protected static final double MACHEP = 1.1102230246251565e-16;

    /**
     * Largest argument for exp(x).
     **/
    protected static final double MAXLOG = 709.782712893384;

    /**
     * Smallest argument for exp(x).
     **/
    protected static final double MINLOG = -745.1332191019412;

    /**
     * Largest argument for gamma(x).
     **/
    protected static final double MAXGAM = 171.6243769563027;

    /**
     * sqrt(2*pi)
     **/
    protected static final double SQTPI = 2.5066282746310007;

    /**
     * sqrt(2)/2
     **/
    protected static final double SQRTH = 0.7071067811865476;

    /**
     * log(pi)
     **/
    protected static final double LOGPI = 1.1447298858494002;

    // 2^52 and its reciprocal
    protected static final double big = 4.503599627370496e15;
    /**
     * biginv is 2^-52, the reciprocal of big, so scaling by one and then the other restores the
     * value.
     */
    protected static final double biginv = 2.220446049250313e-16;

    /**
     * Protected so the constants are reached through subclasses rather than by creating instances.
     */
    protected Constants() {
    }
}
