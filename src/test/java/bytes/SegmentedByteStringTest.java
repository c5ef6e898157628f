/*
 * Checks that a snapshot taken from a buffer spanning several segments behaves like a plain
 * ByteString holding the same bytes. It covers indexing across a segment border, bounds, range
 * comparison, equality in both directions, hash, hex, digest, substring and writing into another
 * buffer. The buffer is set up so the head segment starts part way in and the last segment is cut
 * short. Data is also appended to the source buffer after the snapshot to show that the snapshot's
 * content stays fixed.
 */
package bytes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import org.junit.Test;

public class SegmentedByteStringTest {
    @Test
    public void snapshotAcrossSegments() {
        byte[] bytes = new byte[3 * Segment.SIZE + 100];
        // The pattern steps by 31 each byte, so neighbouring bytes always differ and an off-by-one
        // read shows up as a wrong value.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31 + 7);

        // Ten leading bytes are read off so the head segment starts at pos 10, and the
        // snapshot stops 50 bytes short so its last segment is cut off.
        Buffer buffer = new Buffer();
        buffer.write(new byte[10]);
        buffer.write(bytes, 0, 5000);
        buffer.write(bytes, 5000, bytes.length - 5000);
        buffer.readByteArray(10);
        // The snapshot leaves off the last 50 bytes even though they still sit in the same final
        // segment.
        int n = bytes.length - 50;
        byte[] expected = Arrays.copyOf(bytes, n);
        ByteString snapshot = buffer.snapshot(n);
        ByteString plain = new ByteString(expected);

        assertTrue(snapshot instanceof SegmentedByteString);
        assertEquals(4, ((SegmentedByteString) snapshot).segments.length);
        assertEquals(n, snapshot.size());
        // Taking a snapshot consumes nothing: the buffer still holds every byte.
        assertEquals(bytes.length, buffer.size());
        // The head segment has SIZE - 10 readable bytes left after the 10 reads, so index border
        // is the first byte of the second segment.
        int border = Segment.SIZE - 10;
        assertEquals(bytes[border - 1], snapshot.getByte(border - 1));
        assertEquals(bytes[border], snapshot.getByte(border));
        assertEquals(bytes[n - 1], snapshot.getByte(n - 1));
        try {
            // Index n must throw even though the shared segment holds 50 more bytes past the end.
            snapshot.getByte(n);
            fail();
        } catch (ArrayIndexOutOfBoundsException expectedException) {
        }
        assertArrayEquals(expected, snapshot.toByteArray());

        // Compares 9000 bytes starting 100 bytes before the first border, so the range crosses
        // segments.
        assertTrue(snapshot.rangeEquals(border - 100, plain, border - 100, 9000));
        assertTrue(snapshot.rangeEquals(border - 100, expected, border - 100, 9000));
        // Shifting the other side by one byte must give a mismatch.
        assertFalse(snapshot.rangeEquals(border - 100, expected, border - 99, 9000));
        // The range runs 10 bytes past the snapshot's end, so the result is false rather than an
        // exception. The negative offset and the overlong range below are handled the same way.
        assertFalse(snapshot.rangeEquals(n - 10, plain, 0, 20));
        assertFalse(snapshot.rangeEquals(-1, expected, 0, 1));
        assertFalse(snapshot.rangeEquals(0, expected, n - 10, 20));

        assertEquals(plain, snapshot);
        assertEquals(snapshot, plain);
        assertEquals(plain.hashCode(), snapshot.hashCode());
        // The full array is 50 bytes longer, so it is not equal.
        assertFalse(snapshot.equals(new ByteString(bytes)));
        assertEquals(new ByteString(Arrays.copyOfRange(bytes, 8000, 9000)), snapshot.substring(8000, 9000));
        assertEquals(plain.hex(), snapshot.hex());
        assertEquals(plain.sha256(), snapshot.sha256());
        // Hex output uses two zero-padded digits per byte.
        assertEquals("0007", new ByteString(new byte[] {0, 7}).hex());

        // Appending to the source buffer does not change the snapshot sharing its segments.
        buffer.write(new byte[Segment.SIZE]);
        assertEquals(plain, snapshot);
        // The buffer now holds the original bytes plus SIZE zero bytes, and only the first n of
        // them are compared.
        assertArrayEquals(expected, Arrays.copyOf(buffer.readByteArray(), n));

        Buffer out = new Buffer();
        out.write(new byte[] {1, 2});
        // The snapshot's bytes land between the bytes written before and after it, and reading
        // everything back leaves out empty.
        snapshot.write(out);
        out.write(new byte[] {3});
        assertEquals(n + 3, out.size());
        byte[] read = out.readByteArray();
        assertArrayEquals(new byte[] {1, 2}, Arrays.copyOf(read, 2));
        assertArrayEquals(expected, Arrays.copyOfRange(read, 2, n + 2));
        assertEquals(3, read[n + 2]);
        assertEquals(0, out.size());
    }
}
