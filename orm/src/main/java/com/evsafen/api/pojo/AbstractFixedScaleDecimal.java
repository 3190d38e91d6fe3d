package com.evsafen.api.pojo;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A decimal held at a fixed scale, rounded half up to it when made.
 */
public abstract class AbstractFixedScaleDecimal {

    private final BigDecimal value;

    protected AbstractFixedScaleDecimal(BigDecimal value, int scale) {
        // Rounds half up, so 12.3456789 at scale 6 becomes 12.345679. A null value throws.
        this.value = value.setScale(scale, RoundingMode.HALF_UP);
    }

    public BigDecimal toBigDecimal() {
        return value;
    }

    @Override
    public String toString() {
        return value.toPlainString();
    }
}
