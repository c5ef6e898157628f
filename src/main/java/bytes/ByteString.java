package bytes;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

/** An immutable string of bytes held in one array. */
public class ByteString {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    final byte[] data;

    /** Cached result of hashCode(); zero means not yet computed. */
    transient int hashCode;

    /** The array is kept, not copied. SegmentedByteString passes null and keeps its own bytes. */
    public ByteString(byte[] data) {
        this.data = data;
    }

    // The bytes decoded as UTF-8 text.
    public String utf8() {
        return new String(data, StandardCharsets.UTF_8);
    }

    // The bytes as lowercase hex, two digits per byte.
    public String hex() {
        char[] result = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            result[2 * i] = HEX_DIGITS[(data[i] >> 4) & 0xf];
            result[2 * i + 1] = HEX_DIGITS[data[i] & 0xf];
        }
        return new String(result);
    }

    // The bytes as standard base64.
    public String base64() {
        return Base64.getEncoder().encodeToString(data);
    }

    // The MD5 digest of the bytes.
    public ByteString md5() {
        return digest("MD5");
    }

    // The SHA-1 digest of the bytes.
    public ByteString sha1() {
        return digest("SHA-1");
    }

    // The SHA-256 digest of the bytes.
    public ByteString sha256() {
        return digest("SHA-256");
    }

    // A copy with the ASCII letters A-Z lowercased.
    public ByteString toAsciiLowercase() {
        byte[] result = data.clone();
        for (int i = 0; i < result.length; i++) {
            if (result[i] >= 'A' && result[i] <= 'Z') result[i] += 'a' - 'A';
        }
        return new ByteString(result);
    }

    private ByteString digest(String algorithm) {
        try {
            return new ByteString(MessageDigest.getInstance(algorithm).digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    public int size() {
        return data.length;
    }

    public ByteString substring(int beginIndex, int endIndex) {
        if (beginIndex < 0 || endIndex > data.length || beginIndex > endIndex) {
            throw new IllegalArgumentException("substring(" + beginIndex + ", " + endIndex + ") of " + data.length);
        }
        if (beginIndex == 0 && endIndex == data.length) return this;
        return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        return other.rangeEquals(otherOffset, data, offset, byteCount);
    }

    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        return offset >= 0 && offset <= data.length - byteCount
                && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
    }

    /** Appends these bytes to the buffer. */
    void write(Buffer buffer) {
        buffer.write(data, 0, data.length);
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof ByteString
                && ((ByteString) o).size() == data.length
                && ((ByteString) o).rangeEquals(0, data, 0, data.length);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        return result != 0 ? result : (hashCode = Arrays.hashCode(data));
    }

    @Override
    public String toString() {
        return "[size=" + data.length + " hex=" + hex() + "]";
    }
}
