/*
 * Immutable two-value holder with null-tolerant value equality; the user-info presenter uses it to
 * carry its combined results.
 */
package com.renvivan.segundamano.user;

public class Pair<F, S> {

    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> create(A first, B second) {
        return new Pair<>(first, second);
    }

    private static boolean objectsEqual(Object left, Object right) {
        // True when both are the same reference, both null included; otherwise delegates to
        // left.equals, so a null left and a non-null right compare unequal.
        return left == right || left != null && left.equals(right);
    }

    @Override
    public boolean equals(Object other) {
        if(!(other instanceof Pair)) {
            return false;
        } else {
            Pair otherPair = (Pair)other;
            return objectsEqual(otherPair.first, this.first) && objectsEqual(otherPair.second, this.second);
        }
    }

    @Override
    public int hashCode() {
        // XORs the two hashes with null counted as 0, so Pair(a,b) and Pair(b,a) hash alike, and
        // equal halves give 0.
        return (this.first == null?0:this.first.hashCode()) ^ (this.second == null?0:this.second.hashCode());
    }

}
