package bytes;

/** A queue of bytes kept in a circular list of segments; head.prev is the tail. */
public final class Buffer {
    Segment head;

    long size;

    public long size() {
        return size;
    }

    public Buffer write(byte[] source) {
        return write(source, 0, source.length);
    }

    public Buffer write(byte[] source, int offset, int byteCount) {
        Util.checkOffsetAndCount(source.length, offset, byteCount);
        int end = offset + byteCount;
        while (offset < end) {
            Segment tail = writableSegment();
            int toCopy = Math.min(end - offset, Segment.SIZE - tail.limit);
            System.arraycopy(source, offset, tail.data, tail.limit, toCopy);
            offset += toCopy;
            tail.limit += toCopy;
        }
        size += byteCount;
        return this;
    }

    /**
     * Returns the tail if it may take more bytes, otherwise appends a new segment. A shared owner
     * segment may still grow: byte strings sharing its array only read up to their own limit.
     */
    private Segment writableSegment() {
        if (head == null) {
            head = new Segment();
            head.next = head;
            head.prev = head;
            return head;
        }
        Segment tail = head.prev;
        if (!tail.owner || tail.limit == Segment.SIZE) {
            tail = tail.push(new Segment());
        }
        return tail;
    }

    /** Removes and returns the first byteCount bytes. */
    public byte[] readByteArray(int byteCount) {
        Util.checkOffsetAndCount(size, 0, byteCount);
        byte[] result = new byte[byteCount];
        int offset = 0;
        while (offset < byteCount) {
            Segment s = head;
            int toCopy = Math.min(byteCount - offset, s.limit - s.pos);
            System.arraycopy(s.data, s.pos, result, offset, toCopy);
            offset += toCopy;
            s.pos += toCopy;
            // Emptied segments are dropped, since SegmentedByteString rejects empty ones.
            if (s.pos == s.limit) head = s.pop();
        }
        size -= byteCount;
        return result;
    }

    /** Removes and returns all bytes. */
    public byte[] readByteArray() {
        if (size > Integer.MAX_VALUE) throw new IllegalStateException("size > Integer.MAX_VALUE: " + size);
        return readByteArray((int) size);
    }

    /** Returns the first byteCount bytes as a byte string sharing this buffer's segments. */
    public ByteString snapshot(int byteCount) {
        return new SegmentedByteString(this, byteCount);
    }
}
