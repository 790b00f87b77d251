/*
 * Declares no members; it only carries the two type parameters T and R.
 */
package app.types;

public interface MappingMarker<T, R> {
}
