package com.cyvalio.sdk.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money arithmetic of the pay screen.
 */
public class MathUtil {

    /** value rounded half up to the given number of decimals, e.g. round(24.505, 2) = 24.51. */
    public static double round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
