/*
 * Holds four TimedPoint control points and evaluates one coordinate of a cubic Bézier at t in
 * Bernstein form. t=0 gives p0 and t=1 gives p3.
 */
package svg.geometry;

public class CubicBezier {

    public TimedPoint p0;
    public TimedPoint p1;
    public TimedPoint p2;
    public TimedPoint p3;

    public double interpolate(
            float t, float p0, float p1, float p2, float p3
    ) {
        return p0 * (1.0 - t) * (1.0 - t) * (1.0 - t)
                + 3.0 * p1 * t * (1.0 - t) * (1.0 - t)
                + 3.0 * p2 * t * t * (1.0 - t)
                + p3 * t * t * t;
    }

}
