/*
 * Stores a value in a text column as the JSON text of one ObjectMapper, and reads such columns
 * back into the class given at construction. All three getters share one read path that passes a
 * SQL NULL through as null. Jackson IOExceptions on either side become SQLExceptions naming that
 * class, so callers of MyBatis see a single failure type.
 */
package com.evsafen.common.orm.mybatis.type;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * Maps a value to a text column holding its JSON; SQL NULL reads as null.
 */
public abstract class AbstractJSONTypeHandler<T> extends BaseTypeHandler<T> {

  /**
   * The class JSON is read into; it also names the type in error messages.
   */
  private final Class<T> type;

  private final ObjectMapper mapper;

  protected AbstractJSONTypeHandler(Class<T> type, ObjectMapper mapper) {
    this.type = type;
    this.mapper = mapper;
  }

  @Override
  public void setNonNullParameter(PreparedStatement preparedStatement, int parameterIndex, T value, JdbcType jdbcType) throws SQLException {
    try {
      // Jackson's JsonProcessingException is an IOException, so the catch below covers
      // serialisation failures.
      preparedStatement.setString(parameterIndex, mapper.writeValueAsString(value));
    } catch (IOException e) {
      throw new SQLException("can't write " + type.getName() + " as JSON", e);
    }
  }

  @Override
  public T getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
    return read(resultSet.getString(columnName));
  }

  @Override
  public T getNullableResult(ResultSet resultSet, int columnIndex) throws SQLException {
    return read(resultSet.getString(columnIndex));
  }

  @Override
  public T getNullableResult(CallableStatement callableStatement, int columnIndex) throws SQLException {
    return read(callableStatement.getString(columnIndex));
  }

  /**
   * A null column returns null without calling the mapper; otherwise the text is parsed into the
   * target class.
   */
  private T read(String json) throws SQLException {
    if (json == null) {
      return null;
    }
    try {
      return mapper.readValue(json, type);
    } catch (IOException e) {
      throw new SQLException("can't read JSON as " + type.getName(), e);
    }
  }
}
