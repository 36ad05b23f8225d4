/*
 * Writes and reads BigDecimal values for fastjson. write emits either plain or exponent text
 * depending on the writer's features. deserialze delegates to the static deserializeDecimal and
 * attaches the field name to any failure.
 */
package json.codec;

import java.lang.reflect.Type;
import java.math.BigDecimal;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.parser.JSONLexer;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.util.TypeUtils;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class BigDecimalSerializer implements ObjectSerializer, ObjectDeserializer {

    public static final BigDecimalSerializer instance = new BigDecimalSerializer();

    public BigDecimalSerializer() {
    }

    @Override
    public void write(JSONSerializer context, Object object, Object fieldName, Type fieldType, int features) {
        SerializeWriter out = context.out;

        // A null value is handed to writeNull together with WriteNullNumberAsZero, and that
        // feature decides whether null or 0 is written.
        if (object == null) {
            out.writeNull(SerializerFeature.WriteNullNumberAsZero);
            return;
        }

        BigDecimal val = (BigDecimal) object;

        String outText;
        // For 1E+3, toPlainString gives 1000 while toString keeps 1E+3, so this feature decides
        // whether exponents can appear in the output.
        if (out.isEnabled(SerializerFeature.WriteBigDecimalAsPlain)) {
            outText = val.toPlainString();
        } else {
            outText = val.toString();
        }

        out.write(outText);

        // When class names are on and the field is not declared as BigDecimal, a scale-0 value
        // such as 12 is written with a trailing point, so the text reads as a decimal rather than
        // an integer.
        if (out.isEnabled(SerializerFeature.WriteClassName)
                && fieldType != BigDecimal.class
                && val.scale() == 0) {
            out.write('.');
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
        try {
            return deserializeDecimal(parser);
        } catch (Exception ex) {
            throw new JSONException("parseDecimal error, field : " + fieldName, ex);
        }
    }

    public static <T> T deserializeDecimal(DefaultJSONParser parser) {
        final JSONLexer lexer = parser.lexer;
        // 2: integer literal, 3: float literal, 16: comma
        if (lexer.token() == 2 || lexer.token() == 3) {
            // Numeric tokens are converted by the lexer itself, and nextToken(16) must run before
            // returning so the parser has moved past the number.
            BigDecimal decimalValue = lexer.decimalValue();
            lexer.nextToken(16);
            return (T) decimalValue;
        }

        // Any other token, such as a quoted string, goes through a general parse and is then cast;
        // JSON null returns null and skips the cast.
        Object value = parser.parse();
        if (value == null) {
            return null;
        }

        return (T) TypeUtils.castToBigDecimal(value);
    }
}
