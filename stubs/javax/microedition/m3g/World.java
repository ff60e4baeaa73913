// Stand-in for the M3G renderer: the root that Loader returns.
package javax.microedition.m3g;

public class World extends Group {
}
