/*
 * Pair of two values of independent types, fixed at construction; the one-argument constructor
 * leaves the second value null.
 */
package cn.valvofen.lib.util.model;

/**
 * 二元组
 */
public class Coupon<V1, V2> {
    private final V1 v1;
    private final V2 v2;

    public Coupon(V1 v1) {
        this(v1, null);
    }

    public Coupon(V1 v1, V2 v2) {
        this.v1 = v1;
        this.v2 = v2;
    }

    public V1 getV1() {
        return v1;
    }

    public V2 getV2() {
        return v2;
    }
}
