/*
 * Stand-in for the message library's envelope (message.codec, not served): see Message.
 */
package message.codec.base;

public class Envelope extends Message {
    private final byte[] payload;

    Envelope(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
