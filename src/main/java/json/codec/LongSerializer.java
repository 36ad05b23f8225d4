package json.codec;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicLong;

import json.core.common.JsonException;
import json.core.common.JsonObject;
import json.deserializer.ValueDeserializer;
import json.parser.JsonLexer;
import json.parser.JsonParser;
import json.util.TypeConverter;

public class LongSerializer implements ObjectSerializer, ValueDeserializer {

    public static LongSerializer instance = new LongSerializer();

    @Override
    public void write(SerializeContext context, Object object, Object fieldName, Type fieldType, int features) {
        SerializeWriter out = context.writer;

        // Whether null is written as null or 0 depends on WriteNullNumberAsZero, which
        // writeNullFor checks.
        if (object == null) {
            out.writeNullFor(SerializerFeature.WriteNullNumberAsZero);
            return;
        }

        long value = (Long) object;
        out.writeLong(value);
        // With WriteClassName, an int-range value in a field not declared long gets an 'L' suffix.
        // For example, 5 in an Object field writes 5L, while 3000000000 is written bare.
        if (out.isEnabled(SerializerFeature.WriteClassName)
                && value <= Integer.MAX_VALUE
                && value >= Integer.MIN_VALUE
                && fieldType != Long.class && fieldType != long.class) {
            out.write('L');
        }
    }

    @Override
    public int getFastMatchToken() {
        // integer literal token
        return 2;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T deserialize(JsonParser parser, Type clazz, Object fieldName) {
        final JsonLexer lexer = parser.lexer;

        Number longValue;
        try {

            int token = lexer.token();
            // 2: integer literal, 12: object start, 16: comma
            if (token == 2) {
                // The value is read before nextToken moves the lexer on; the next token is
                // expected to be a comma.
                longValue = Long.valueOf(lexer.longValue());
                lexer.nextToken(16);
            } else if (token == 12) {
                // A JSON object is parsed in full first and only then handed to castToLong for
                // conversion.
                JsonObject _json = new JsonObject(true);
                parser.parseObject(_json);
                longValue = TypeConverter.castToLong(_json);
            } else {
                Object value = parser.parse();
                longValue = TypeConverter.castToLong(value);
            }

            // A null conversion result returns null even when the target is AtomicLong.
            if (longValue == null) {
                return null;
            }
        } catch (Exception ex) {
            // Any failure is rethrown as JsonException, with the field name added for context.
            throw new JsonException("parseLong error, field : " + fieldName, ex);
        }

        // Only AtomicLong is special-cased; every other target receives the Number exactly as
        // converted.
        if (clazz == AtomicLong.class) {
            return (T) new AtomicLong(longValue.longValue());
        }

        return (T) longValue;
    }
}
