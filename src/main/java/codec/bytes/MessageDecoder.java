/*
 * Decodes in two stages: it parses the bytes as an Envelope, then parses that envelope's payload
 * and returns the result as the message.
 */
package codec.bytes;

import message.codec.base.Message;
import message.codec.base.Envelope;

import java.io.IOException;

public class MessageDecoder {
    public static Message decode(byte[] msgData) throws IOException {
        Envelope envelope = (Envelope) Message.parseFrom(msgData);
        Message content = Message.parseFrom(envelope.getPayload());
        return content;
    }
}
