/*
 * Declares a producer that reads bytes into a Buffer and returns a count, with timeout and close.
 */
package bytes;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
    long read(Buffer sink, long byteCount);

    Timeout timeout();

    @Override
    void close() throws IOException;
}
