/*
 * Stand-in for the message library (message.codec, not served) that codec.bytes.MessageDecoder
 * reads, in protobuf's wire format: a message whose one field is bytes field 1 is an Envelope with
 * that payload; any other parses as a plain Message.
 */
package message.codec.base;

import java.io.IOException;
import java.util.Arrays;

public class Message {
    Message() {
    }

    public static Message parseFrom(byte[] data) throws IOException {
        // tag 0x0A (field 1, length-delimited), a varint length, then the payload
        if (data.length == 0 || data[0] != 0x0A) {
            return new Message();
        }
        int len = 0;
        int pos = 1;
        for (int shift = 0; ; shift += 7) {
            if (pos >= data.length || shift > 28) {
                throw new IOException("truncated message");
            }
            byte b = data[pos++];
            len |= (b & 0x7F) << shift;
            if (b >= 0) {
                break;
            }
        }
        if (len != data.length - pos) {
            return new Message();
        }
        return new Envelope(Arrays.copyOfRange(data, pos, data.length));
    }
}
