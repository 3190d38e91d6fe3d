/*
 * Converts value objects of one decimal type to and from numeric columns for MyBatis. Writes bind
 * the result of toBigDecimal. Reads fetch a BigDecimal and wrap it with the target class's
 * one-argument BigDecimal constructor, which is looked up once when the handler is built. SQL NULL
 * reads return null.
 */
package com.evsafen.common.orm.mybatis.type;

import com.evsafen.api.pojo.AbstractFixedScaleDecimal;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.springframework.beans.BeanUtils;
import org.springframework.util.ClassUtils;

public abstract class AbstractFixedScaleDecimalTypeHandler<T extends AbstractFixedScaleDecimal> extends BaseTypeHandler<T> {
  private final Constructor<T> scaleCtor;

  /**
   * Fails when the handler is built, not on the first read, if the class has no public BigDecimal
   * constructor.
   */
  protected AbstractFixedScaleDecimalTypeHandler(Class<T> clazz) {
    this.scaleCtor = ClassUtils.getConstructorIfAvailable(clazz, BigDecimal.class);
    if (this.scaleCtor == null) {
      throw new RuntimeException("need constructor with BigDecimal argument");
    }
  }

  @Override
  public void setNonNullParameter(PreparedStatement preparedStatement, int parameterIndex, T value, JdbcType jdbcType) throws SQLException {
    preparedStatement.setBigDecimal(parameterIndex, value.toBigDecimal());
  }

  @Override
  public T getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
    BigDecimal result = resultSet.getBigDecimal(columnName);
    // Turns SQL NULL into null instead of a wrapped value; wasNull refers to the last get call, so
    // it must follow it.
    if (resultSet.wasNull()) {
      return null;
    }
    return valueOf(result);
  }

  @Override
  public T getNullableResult(ResultSet resultSet, int columnIndex) throws SQLException {
    BigDecimal result = resultSet.getBigDecimal(columnIndex);
    if (resultSet.wasNull()) {
      return null;
    }
    return valueOf(result);
  }

  @Override
  public T getNullableResult(CallableStatement callableStatement, int columnIndex) throws SQLException {
    BigDecimal result = callableStatement.getBigDecimal(columnIndex);
    if (callableStatement.wasNull()) {
      return null;
    }
    return valueOf(result);
  }

  private T valueOf(BigDecimal result) {
    // Failures in the constructor surface as Spring's BeanInstantiationException.
    return BeanUtils.instantiateClass(this.scaleCtor, result);
  }
}
