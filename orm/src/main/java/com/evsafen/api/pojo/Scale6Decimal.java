package com.evsafen.api.pojo;

import java.math.BigDecimal;

/**
 * A decimal with six places.
 */
public class Scale6Decimal extends AbstractFixedScaleDecimal {

    /**
     * Six places, so 1.0000005 becomes 1.000001.
     */
    public Scale6Decimal(BigDecimal value) {
        super(value, 6);
    }
}
