/*
 * Mutable point with float coordinates and a long timestamp.
 */
package svg.geometry;

public class TimedPoint {
    public float x;
    public float y;
    public long timestamp;
}
