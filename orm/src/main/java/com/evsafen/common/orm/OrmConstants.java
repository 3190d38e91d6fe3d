/*
 * String constants for MyBatis metrics: two tag keys (SQL type, method name) and two metric names
 * (execution timer, thrown errors).
 */
package com.evsafen.common.orm;

public class OrmConstants {
  public static final String METRICKEY_MYBATIS_SQL_TYPE = "sqlType";
  public static final String METRICKEY_MYBATIS_METHOD_NAME = "methodName";
  public static final String METRICKEY_MYBATIS_EXECUTE_TIMER = "mybatis.execute.Time";
  public static final String METRICKEY_MYBATIS_EXECUTE_THROWABLE = "mybatis.execute.Throwable";
}
