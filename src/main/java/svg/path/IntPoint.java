/*
 * Integer point built from coordinates or by rounding a TimedPoint with Math.round, so 2.5 becomes
 * 3 and -2.5 becomes -2. It formats as 'x,y' for path data, and equals and hashCode compare both
 * coordinates by value.
 */
package svg.path;

import svg.geometry.TimedPoint;

public class IntPoint {

    public IntPoint(final TimedPoint point) {
        this.x = Math.round(point.x);
        this.y = Math.round(point.y);
    }

    public final Integer x;
    public final Integer y;

    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Gives the offset from p2 to this point: (10,5) minus (4,8) gives '6,-3'.
     */
    public String subtractToString(final IntPoint p2) {
        return new IntPoint(x - p2.x, y - p2.y).toString();
    }

    public String toString() {
        return x + "," + y;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (o == null || IntPoint.class != o.getClass())
            return false;

        final IntPoint point = (IntPoint) o;

        if (!x.equals(point.x))
            return false;

        return y.equals(point.y);
    }

    @Override
    public int hashCode() {
        int result = x.hashCode();
        result = 31 * result + y.hashCode();
        return result;
    }
}
