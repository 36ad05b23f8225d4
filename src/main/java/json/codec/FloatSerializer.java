/*
 * Writes and reads Float values for fastjson, optionally formatting output through a DecimalFormat
 * given as a pattern or an instance. The shared instance has no format and relies on the writer's
 * own float output. Reading takes integer and float literals directly and handles anything else
 * through a general parse followed by a cast.
 */
package json.codec;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.parser.JSONLexer;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.util.TypeUtils;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class FloatSerializer implements ObjectSerializer, ObjectDeserializer {

    public static FloatSerializer instance = new FloatSerializer();

    /**
     * Null unless a formatting constructor set it, and write checks it on every call.
     */
    private NumberFormat format;

    public FloatSerializer() {
    }

    public FloatSerializer(String pattern) {
        this(new DecimalFormat(pattern));
    }

    public FloatSerializer(DecimalFormat format) {
        super();
        this.format = format;
    }

    @Override
    public void write(JSONSerializer context, Object object, Object fieldName, Type fieldType, int features) {
        SerializeWriter out = context.out;

        if (object == null) {
            out.writeNull(SerializerFeature.WriteNullNumberAsZero);
            return;
        }

        float floatValue = ((Float) object).floatValue();

        // Formatted text is written unquoted, exactly as produced: with the pattern 0.00, the
        // value 1.5f is written as 1.50.
        if (format != null) {
            String text = format.format(floatValue);
            out.write(text);
        } else {
            out.writeFloat(floatValue, true);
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
        // Any failure is wrapped in a JSONException that carries the field name.
        try {
            return deserializeFloat(parser);
        } catch (Exception ex) {
            throw new JSONException("parseLong error, field : " + fieldName, ex);
        }
    }

    public static <T> T deserializeFloat(DefaultJSONParser parser) {
        final JSONLexer lexer = parser.lexer;

        Float floatObj;
        // 2: integer literal, 3: float literal, 16: comma
        if (lexer.token() == 2) {
            // The number text is taken before nextToken moves the lexer on; an integer literal of
            // 42 parses to 42.0f.
            String val = lexer.numberString();
            lexer.nextToken(16);
            float floatValue = Float.parseFloat(val);
            floatObj = Float.valueOf(floatValue);
        } else if (lexer.token() == 3) {
            // Here too the value is read before advancing, because nextToken replaces the current
            // token.
            float floatValue = lexer.floatValue();
            floatObj = Float.valueOf(floatValue);
            lexer.nextToken(16);
        } else {
            // Other tokens, such as a quoted string, go through a full parse; JSON null returns
            // null instead of a cast.
            Object value = parser.parse();
            if (value == null) {
                return null;
            }

            floatObj = TypeUtils.castToFloat(value);
        }
        return (T) floatObj;
    }
}
