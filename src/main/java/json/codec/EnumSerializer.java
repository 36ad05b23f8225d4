/*
 * Writes an enum by casting the value to Enum and passing it to the writer's writeEnum; a non-enum
 * value throws ClassCastException, while null passes the cast.
 */
package json.codec;

import java.lang.reflect.Type;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

/**
 * 枚举的序列化
 */
public class EnumSerializer implements ObjectSerializer {

    public static final EnumSerializer instance = new EnumSerializer();

    @Override
    public void write(JSONSerializer context, Object object, Object fieldName, Type fieldType, int features) {
        Enum variable = (Enum) object;
        context.out.writeEnum(variable);

    }

}
