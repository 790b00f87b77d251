/*
 * Declares no members; it only carries the two type parameters T1 and T2.
 */
package app.types;

public interface TwoParamMarker<T1, T2> {
}
