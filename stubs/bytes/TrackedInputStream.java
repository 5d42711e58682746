// Stand-in for Glide's input stream of a data rewinder.
package bytes;

import java.io.InputStream;

public abstract class TrackedInputStream extends InputStream {
}
