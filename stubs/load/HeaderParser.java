// Stand-in for Glide's ImageHeaderParser.
package load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import java.io.IOException;
import java.io.InputStream;

/**
 * Only the stream form of getType; Glide's interface also reads buffers and orientation.
 */
public interface HeaderParser {
    ImageType getType(InputStream stream) throws IOException;
}
