package bytes;

/** A piece of a buffer: the bytes data[pos..limit) in a circular doubly linked list. */
final class Segment {
    static final int SIZE = 8192;

    final byte[] data;

    /** The next byte to read. */
    int pos;

    /** The first byte free for writing. */
    int limit;

    /** True if another segment or byte string also references data. */
    boolean shared;

    /** True if this segment may append to data past limit. */
    boolean owner;

    Segment next;

    Segment prev;

    Segment() {
        this.data = new byte[SIZE];
        this.owner = true;
    }

    Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    /** Unlinks this segment and returns its successor, or null if the list is now empty. */
    Segment pop() {
        Segment result = next != this ? next : null;
        prev.next = next;
        next.prev = prev;
        next = null;
        prev = null;
        return result;
    }

    /** Links segment in right after this one and returns it. */
    Segment push(Segment segment) {
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }
}
