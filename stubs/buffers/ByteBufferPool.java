// Stand-in for a pooled-buffer/value holder of the merged Play services and emoji2 code
// (minified name ByteBufferPool), built with a kind.
package buffers;

public final class ByteBufferPool {
    public ByteBufferPool(int kind) {
    }
}
