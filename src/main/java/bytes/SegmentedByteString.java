/*
 * Presents the first byteCount bytes of a Buffer as a byte string without copying them, by holding
 * the buffer segments' own arrays. The constructor packs two tables into directory: each segment's
 * running end offset in this string, then each segment's start position in its array. Single-byte
 * reads binary-search the end offsets to find their segment, while comparison, hashing and writing
 * walk the segments in order. Digests, encodings, substring and toString first copy everything
 * into a flat ByteString and delegate to it.
 */
package bytes;

import java.util.Arrays;

/** A string of bytes backed by segments of byte arrays. */
final class SegmentedByteString extends ByteString {
    /**
     * Backing arrays in logical order; an array may hold bytes before its start position or after
     * this string's end.
     */
    final transient byte[][] segments;

    /**
     * Holds 2n entries for n segments: entries 0..n-1 are cumulative end offsets and entries
     * n..2n-1 are start positions. With segments of 3 and 5 readable bytes and byteCount 7, it is
     * [3, 7, pos0, pos1], the last end clamped from 8 to 7.
     */
    final transient int[] directory;

    SegmentedByteString(Buffer buffer, int byteCount) {
        super(null);
        Util.checkOffsetAndCount(buffer.size, 0, byteCount);

        //计算一共多少段
        // Walk through the buffer to count how many segments we'll need.
        int offset = 0;
        int segmentCount = 0;
        // This first pass only counts how many segments are needed to cover byteCount. An empty
        // segment would give a zero-length range, so it is rejected.
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            if (s.limit == s.pos) {
                throw new AssertionError("s.limit == s.pos");
            }
            offset += (s.limit - s.pos);
            segmentCount++;
        }

        // Now walk through the buffer again to assign segments and build the directory.
        byte[][] segments = new byte[segmentCount][];
        int[] directory = new int[segmentCount * 2];
        offset = 0;
        segmentCount = 0;
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            segments[segmentCount] = s.data;
            offset += (s.limit - s.pos);
            // Despite sharing more bytes, only report having up to byteCount.
            if (offset > byteCount) offset = byteCount;
            directory[segmentCount] = offset;
            directory[segments.length + segmentCount] = s.pos;
            // Marks the source segment shared because its array is now also referenced by this
            // string.
            s.shared = true;
            segmentCount++;
        }
        this.segments = segments;
        this.directory = directory;
    }
    /**
     * Searches for pos + 1 because end offsets are exclusive. With ends [3, 7], pos 2 finds 3 at
     * index 0. Pos 3 searches for 4, misses, and its insertion point 1 is recovered through ~i.
     */
    private int segmentIndex(int pos) {
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }

    /**
     * Copies all bytes into one contiguous ByteString so the delegating methods can reuse its
     * behaviour.
     */
    private ByteString asByteString() {
        return new ByteString(toByteArray());
    }

    @Override
    public String utf8() {
        return asByteString().utf8();
    }

    @Override
    public String hex() {
        return asByteString().hex();
    }

    @Override
    public int size() {
        return directory[segments.length - 1];
    }

    @Override
    public ByteString substring(int beginIndex, int endIndex) {
        return asByteString().substring(beginIndex, endIndex);
    }

    @Override
    public ByteString md5() {
        return asByteString().md5();
    }

    @Override
    public ByteString sha1() {
        return asByteString().sha1();
    }

    @Override
    public ByteString sha256() {
        return asByteString().sha256();
    }

    @Override
    public ByteString toAsciiLowercase() {
        return asByteString().toAsciiLowercase();
    }

    @Override
    public byte[] toByteArray() {
        byte[] result = new byte[directory[segments.length - 1]];
        int segmentOffset = 0;
        // Each segment's slice length is its end offset minus the previous end offset, so result
        // fills in order with no gaps.
        for (int i = 0, s = segments.length; i < s; i++) {
            int segmentPos = directory[s + i];
            int nextSegmentOffset = directory[i];
            System.arraycopy(segments[i], segmentPos, result, segmentOffset, nextSegmentOffset - segmentOffset);
            segmentOffset = nextSegmentOffset;
        }
        return result;
    }

    @Override
    public byte getByte(int pos) {
        Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
        int segment = segmentIndex(pos);
        // This is where the segment starts in the logical string. With ends [3, 7] and pos 4,
        // segment 1 starts at 3, so the byte is at segmentPos + 1 in its array.
        int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
        int segmentPos = directory[segments.length + segment];
        return segments[segment][pos - segmentOffset + segmentPos];
    }

    @Override
    public boolean rangeEquals(
            int offset, ByteString other, int otherOffset, int byteCount) {
        if (offset < 0 || offset > size() - byteCount) return false;

        // Each step is the smaller of the bytes still to compare and directory[s] - offset, the
        // bytes left in segment s. With ends [3, 7], offset 2 and byteCount 4, the steps are 1 and
        // then 3.
        for (int s = segmentIndex(offset); byteCount > 0; s++) {
            int segmentOffset = s == 0 ? 0 : directory[s - 1];
            int stepSize = Math.min(byteCount,
                    (directory[s] - segmentOffset) + segmentOffset - offset);
            int segmentPos = directory[segments.length + s];
            if (!other.rangeEquals(otherOffset,
                    segments[s], segmentPos + (offset - segmentOffset), stepSize)) {
                return false;
            }
            offset += stepSize;
            otherOffset += stepSize;
            byteCount -= stepSize;
        }

        return true;
    }

    @Override
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // The array range is also checked up front, because the walk below indexes other directly.
        if (offset < 0 || offset > size() - byteCount
                || otherOffset < 0 || otherOffset > other.length - byteCount) return false;

        for (int s = segmentIndex(offset); byteCount > 0; s++) {
            int segmentOffset = s == 0 ? 0 : directory[s - 1];
            int stepSize = Math.min(byteCount,
                    (directory[s] - segmentOffset) + segmentOffset - offset);
            int segmentPos = directory[segments.length + s];
            if (!Util.arrayRangeEquals(
                    segments[s], segmentPos + (offset - segmentOffset),
                    other, otherOffset, stepSize)) {
                return false;
            }
            offset += stepSize;
            otherOffset += stepSize;
            byteCount -= stepSize;
        }

        return true;
    }

    @Override
    void write(Buffer buffer) {
        int offset = 0;
        // Wraps each slice in a new Segment over the same array rather than a copy, then links it
        // into the buffer's circular list. An empty buffer gets a one-node ring; otherwise the
        // node is pushed after the tail, head.prev.
        for (int s = 0, segmentOffset; s < segments.length; offset = segmentOffset, s++) {
            segmentOffset = directory[s];
            int segmentSize = segmentOffset - offset;
            int segmentPos = directory[s + segments.length];
            Segment segment =
                    new Segment(segments[s], segmentPos, segmentPos + (segmentSize), true, false);
            if (buffer.head == null) {
                segment.prev = segment;
                segment.next = segment;
                buffer.head = segment;
            } else {
                buffer.head.prev
                        .push(segment);
            }
        }
        // After the loop, offset equals the last end offset, which is the total size.
        buffer.size += offset;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof ByteString
                && ((ByteString) o).size() == size()
                && rangeEquals(0, (ByteString) o, 0, size());
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field, where zero means not yet computed. A string
        // whose hash works out to zero is therefore rehashed on every call.
        int result = hashCode;
        if (result != 0) return result;

        result = 1;
        int offset = 0;
        for (int s = 0, segmentOffset, segmentPos; s < segments.length; offset = segmentOffset, s++) {
            byte[] segment = segments[s];
            segmentPos = directory[segments.length + s];
            segmentOffset = directory[s];
            // Folds every logical byte in order as 31 * result + byte, covering only each
            // segment's slice.
            for (int i = segmentPos, limit = (segmentOffset - offset) + segmentPos; i < limit; i++) {
                result = 31 * result + segment[i];
            }
        }
        hashCode = result;
        return result;
    }

    @Override
    public String base64() {
        return asByteString().base64();
    }

    @Override
    public String toString() {
        return asByteString().toString();
    }
}
