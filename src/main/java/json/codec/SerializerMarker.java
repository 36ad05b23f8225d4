/*
 * Declares no members; AbstractScopedWriter implements it, so it serves only to mark writer types.
 */
package json.codec;

public interface SerializerMarker {
}
