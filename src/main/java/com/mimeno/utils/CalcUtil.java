package com.mimeno.utils;

import java.math.BigDecimal;

/**
 * Decimal arithmetic on doubles without binary rounding noise.
 */
public final class CalcUtil {

    private CalcUtil() {
    }

    /**
     * Multiplies the decimal forms of both values, so 0.1 * 3 gives 0.3 and not 0.30000000000000004.
     */
    public static double multiply(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

}
