// Stand-in for Glide's ByteBufferUtil.ByteBufferStream.
package bytes;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Unlike Glide's stream, it has no mark, reset or available.
 */
public final class BufferInputStream extends InputStream {
    private final ByteBuffer buffer;

    public BufferInputStream(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int read() {
        return buffer.hasRemaining() ? buffer.get() & 0xff : -1;
    }
}
