// Stand-in for Glide's ImageHeaderParserUtils: the first parser that knows the type wins.
package header;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import load.HeaderParser;

import pool.ByteArrayStore;

public final class TypeDetector {
    private TypeDetector() {
    }

    public static ImageType fromBuffer(ArrayList parsers, ByteBuffer buffer) {
        // Always UNKNOWN here; Glide asks each parser to read the buffer.
        return ImageType.UNKNOWN;
    }

    public static ImageType fromStream(ArrayList parsers, InputStream stream, ByteArrayStore pool) throws IOException {
        for (Object parser : parsers) {
            // The stream is not reset between parsers, unlike Glide.
            ImageType type = ((HeaderParser) parser).getType(stream);
            if (type != ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageType.UNKNOWN;
    }
}
