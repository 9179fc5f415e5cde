/*
 * Holds a string buffer and the SvgPath being built, null at first.
 */
package svg.path;

public class PathBuilder {

    public final StringBuilder buffer = new StringBuilder();


    public SvgPath currentPath = null;

}
