/*
 * Holds data for one SVG path and renders it as a path element. data starts with the relative
 * cubic command 'c', and current starts at start. toString puts an absolute move to start in
 * front. For example, start (3,4) with width 2 and no further data renders as <path
 * stroke-width="2" d="M3,4c"/>.
 */
package svg.path;

public class SvgPath {

    public final StringBuilder data;
    public final IntPoint start;
    public final Integer strokeWidth;
    public IntPoint current;

    public static final Character MOVE_COMMAND = 'M';
    public static final Character CUBIC_COMMAND = 'c';


    public SvgPath(final IntPoint start, final Integer strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.start = start;
        this.current = start;
        this.data = new StringBuilder();
        data.append(CUBIC_COMMAND);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<path ");
        sb.append("stroke-width=\"").append(strokeWidth).append("\" ");
        sb.append("d=\"").append(MOVE_COMMAND).append(start).append(data).append("\"");
        sb.append("/>");

        return sb.toString();
    }
}
