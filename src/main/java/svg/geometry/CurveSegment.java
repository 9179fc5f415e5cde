/*
 * Pairs a start and an end TimedPoint, and has no behavior.
 */
package svg.geometry;

public class CurveSegment {
    public TimedPoint start;
    public TimedPoint end;

}
