/*
 * Writes a java.util.Enumeration as a JSON array, serializing each element with the writer
 * registered for that element's runtime class. The enumeration is consumed in a single pass, so it
 * is exhausted afterwards.
 */
package json.codec;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Enumeration;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerialContext;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class EnumerationSerializer implements ObjectSerializer {

    public static EnumerationSerializer instance = new EnumerationSerializer();

    @Override
    public void write(JSONSerializer serializeContext, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        final SerializeWriter out = serializeContext.out;

        // A null enumeration is handed to writeNull together with WriteNullListAsEmpty, and that
        // feature chooses between null and an empty array.
        if (object == null) {
            out.writeNull(SerializerFeature.WriteNullListAsEmpty);
            return;
        }

        Type elementType = null;
        // An element type is passed on only when class names are on and the field type is
        // parameterized; it is the first type argument, for example String for
        // Enumeration<String>.
        if (out.isEnabled(SerializerFeature.WriteClassName) && fieldType instanceof ParameterizedType) {
            elementType = ((ParameterizedType) fieldType).getActualTypeArguments()[0];
        }

        Enumeration iterator = (Enumeration) object;
        int i = 0;
        SerialContext context = serializeContext.getContext();
        // Pushes a serial context for this enumeration so nested writers see it as their parent;
        // the finally block restores the previous context even if an element throws.
        serializeContext.setContext(context, object, fieldName, 0);

        try {
            out.append('[');
            while (iterator.hasMoreElements()) {
                Object item = iterator.nextElement();
                // idx is the position before the increment, so a comma goes before every element
                // except the first, giving [a,b].
                int idx = i++;
                if (idx != 0) {
                    out.append(',');
                }

                if (item == null) {
                    out.writeNull();
                    continue;
                }

                Class<?> clazz = item.getClass();
                ObjectSerializer itemSerializer = serializeContext.getObjectWriter(clazz);

                itemSerializer.write(serializeContext, item, idx, elementType, 0);
            }
            out.append(']');
        } finally {
            serializeContext.setContext(context);
        }

    }
}
