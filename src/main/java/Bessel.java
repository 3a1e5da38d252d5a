/**
 * Bessel functions, handed on to Colt's cern.jet.math.Bessel (whose
 * constructor is protected).
 */

public class Bessel extends Constants {

    /**
     * Bessel function of the first kind, of order one.
     **/
    public static double j1(double x) {
        return cern.jet.math.Bessel.j1(x);
    }
}
