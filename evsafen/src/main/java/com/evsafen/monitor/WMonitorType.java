/*
 * Message type strings for Cat calls, grouped by area: URLs, Dubbo calls, business code, caches,
 * WMQ, errors and SQL. Interface fields are implicitly public, static and final. None of them
 * contains #, so they stay separable inside the #-joined WMonitor metric keys.
 */
package com.evsafen.monitor;

public interface WMonitorType {

    String URL = "URL";
    /**
     * Dotted values name a subtype under a shared prefix, such as URL.Forward under URL.
     */
    String URL_FORWARD = "URL.Forward";
    /**
     * Each URL_ constant carries an HTTP status code in both its name and its value.
     */
    String URL_400 = "URL_400";
    String URL_401 = "URL_401";
    String URL_404 = "URL_404";
    String URL_500 = "URL_500";
    String URL_503 = "URL_503";

    //DUBBO支持
    String DUBBO_TIMEOUT_ERROR = "Dubbo.TimeoutError";
    String DUBBO_REMOTING_ERROR = "Dubbo.RemotingError";
    String DUBBO_BIZ_ERROR = "Dubbo.BizError";
    /**
     * The cross-call types take values prefixed Pigeon rather than Dubbo.
     */
    String DUBBO_CROSS_CONSUMER = "PigeonCall";
    String DUBBO_CROSS_SERVER = "PigeonService";
    String DUBBO_CONSUMER_SERVER_CALL_NUMBER = "PigeonCall.server";
    String DUBBO_PROVIDER_CLIENT_CALL_NUMBER = "PigeonService.client";
    String DUBBO_PROVIDER_CLIENT_HOST_CALL_NUMBER = "PigeonService.client.host";
    String DUBBO_PROVIDER_SERVER = "PigeonService.server";

    //biz支持
    String BIZ = "Biz";
    String SERVICE = "Service";

    //cache支持
    //MemCache
    String MEM_GET_CACHE = "Cache.MemGetCache";
    /**
     * Each cache backend has four types of the same shape: get, set, miss and hit.
     */
    String MEM_SET_CACHE = "Cache.MemSetCache";
    String MEM_MISS = "Cache.MemMiss";
    String MEM_HIT = "Cache.MemHit";

    //Memcached
    String MEMCACHED_GET_CACHE = "Cache.MemcachedGetCache";
    String MEMCACHED_SET_CACHE = "Cache.MemcachedSetCache";
    String MEMCACHED_MISS = "Cache.MemcachedMiss";
    String MEMCACHED_HIT = "Cache.MemcachedHit";

    //Redis
    String REDIS_GET_CACHE = "Cache.RedisGetCache";
    String REDIS_SET_CACHE = "Cache.RedisSetCache";
    String REDIS_MISS = "Cache.RedisMiss";
    String REDIS_HIT = "Cache.RedisHit";

    //WMQ支持
    String WMQ = "WMQ";
    String WMQ_EXCEPTION = "WMQ.Exception";
    String WMQ_RETRY = "WMQ.Retry";

    String ERROR = "Error";
    String BIZ_EXCEPTION = "Error.BizException";
    String EXCEPTION = "Error.Exception";

    //sql支持
    String SQL = "SQL";
    String SQL_METHOD = "SQL.Method";
    String SQL_DATABASE = "SQL.Database";
    String SQL_STATEMENT = "SQL.Statement";
    //预留sql type类型
    String SQL_SELECT = "SQL.SELECT";
    String SQL_INSERT = "SQL.INSERT";
    String SQL_UPDATE = "SQL.UPDATE";
    String SQL_DELETE = "SQL.DELETE";


}
