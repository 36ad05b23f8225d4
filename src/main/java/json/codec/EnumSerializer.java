package json.codec;

import java.lang.reflect.Type;

/**
 * 枚举的序列化
 */
public class EnumSerializer implements ObjectSerializer {

    public static final EnumSerializer instance = new EnumSerializer();

    @Override
    public void write(SerializeContext context, Object object, Object fieldName, Type fieldType, int features) {
        // Casting null succeeds, so a null value is passed straight to writeEnum.
        Enum variable = (Enum) object;
        context.writer.writeEnum(variable);

    }

}
