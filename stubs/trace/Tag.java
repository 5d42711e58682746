// Stand-in for PerfMark's Tag.
package trace;

public final class Tag {
}
