/*
 * Carries the compression flag beside the packed payload from LetterCodec encode to decode; the
 * array is stored and returned uncopied.
 */
package app.message;

final class EncodedRecord {
    private final boolean compressed;
    private final byte[] payload;


    EncodedRecord(boolean compressed, byte[] payload) {
        this.compressed = compressed;
        this.payload = payload;
    }

    boolean isCompressed() {
        return compressed;
    }

    byte[] getPayload() {
        return payload;
    }
}
