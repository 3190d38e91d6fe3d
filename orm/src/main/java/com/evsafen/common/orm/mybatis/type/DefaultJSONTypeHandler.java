/*
 * Fixes the JSON type handler's mapper to the shared one from JSON.getJsonMapper.
 */
package com.evsafen.common.orm.mybatis.type;

import com.evsafen.common.util.JSON;

public class DefaultJSONTypeHandler<T> extends AbstractJSONTypeHandler<T> {

  public DefaultJSONTypeHandler(Class<T> type) {
    super(type, JSON.getJsonMapper());
  }
}
