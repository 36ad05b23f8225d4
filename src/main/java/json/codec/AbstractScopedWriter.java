/*
 * Runs a subclass's writeValue while the current JSONSerializer and a separator are held in
 * per-thread slots, so threads writing at the same time keep separate values.
 */
package json.codec;

import com.alibaba.fastjson.serializer.JSONSerializer;

public abstract class AbstractScopedWriter implements SerializerMarker {

    private final static ThreadLocal<JSONSerializer> serializer = new ThreadLocal<JSONSerializer>();

    private final static ThreadLocal<Character> separator = new ThreadLocal<Character>();

    final char runWithSeparator(JSONSerializer ctx, Object obj, char sep) {
        serializer.set(ctx);
        separator.set(sep);
        writeValue(obj);
        // Only the serializer slot is cleared afterwards; the separator stays set in the
        // thread-local, and its current value is what the method returns.
        serializer.set(null);
        return separator.get();
    }

    public abstract void writeValue(Object obj);
}
