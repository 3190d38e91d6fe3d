/*
 * Applies the fixed-scale decimal handling to Scale6Decimal through a no-argument constructor.
 */
package com.evsafen.common.orm.mybatis.type;

import com.evsafen.api.pojo.Scale6Decimal;

public class Scale6DecimalTypeHandler extends AbstractFixedScaleDecimalTypeHandler<Scale6Decimal> {
  public Scale6DecimalTypeHandler() {
    super(Scale6Decimal.class);
  }
}
