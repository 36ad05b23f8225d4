/*
 * Writes and reads Long values for fastjson. write appends an L marker in one case, described
 * below. deserialze accepts integer literals, objects and other values, and returns an AtomicLong
 * when that type is requested.
 */
package json.codec;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicLong;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.parser.JSONLexer;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.util.TypeUtils;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class LongSerializer implements ObjectSerializer, ObjectDeserializer {

    public static LongSerializer instance = new LongSerializer();

    @Override
    public void write(JSONSerializer context, Object object, Object fieldName, Type fieldType, int features) {
        SerializeWriter out = context.out;

        // Whether null is written as null or 0 depends on WriteNullNumberAsZero, which
        // writeNull checks.
        if (object == null) {
            out.writeNull(SerializerFeature.WriteNullNumberAsZero);
            return;
        }

        long value = (Long) object;
        out.writeLong(value);
        // The L suffix is added only when class names are on, the field is declared as neither
        // Long nor long, and the value fits in int range. For example, 7 in an Object field is
        // written as 7L, while 5000000000 gets no suffix because it cannot be an int.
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
    public <T> T deserialze(DefaultJSONParser parser, Type clazz, Object fieldName) {
        final JSONLexer lexer = parser.lexer;

        Number longValue;
        try {

            int token = lexer.token();
            // 2: integer literal, 12: object start, 16: comma
            if (token == 2) {
                // An integer literal is read with longValue before nextToken(16) moves past it.
                longValue = Long.valueOf(lexer.longValue());
                lexer.nextToken(16);
            } else if (token == 12) {
                // An object token is parsed into an ordered JSONObject, which keeps key order, and
                // the result is then cast to Long.
                JSONObject _json = new JSONObject(true);
                parser.parseObject(_json);
                longValue = TypeUtils.castToLong(_json);
            } else {
                // Any other value, such as a string, is parsed generally and cast, and a null
                // result returns null before the AtomicLong check.
                Object value = parser.parse();
                longValue = TypeUtils.castToLong(value);
            }

            if (longValue == null) {
                return null;
            }
        } catch (Exception ex) {
            // Any failure is rethrown as JSONException, with the field name added for context.
            throw new JSONException("parseLong error, field : " + fieldName, ex);
        }

        // AtomicLong targets get a new wrapper around the value, and every other requested type
        // receives the Number unchanged.
        if (clazz == AtomicLong.class) {
            return (T) new AtomicLong(longValue.longValue());
        }

        return (T) longValue;
    }
}
