package com.galvitix.electroserver4.extensions.api.value;

import java.io.Serializable;

/**
 * A numeric EsObject value of no fixed Java type. It travels as a double, so ints and longs widen
 * to it.
 */
public class Number implements Serializable {

    private final double value;

    public Number(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Number && Double.compare(((Number) other).value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(value).hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
