/*
 * Reads the trace id from the current thread's CAT message tree and copies it into the SLF4J MDC
 * under wtraceid, with helpers to read and remove it.
 */
package com.evsafen.monitor.trace;

import com.dianping.cat.Cat;
import com.dianping.cat.Function;
import com.dianping.cat.message.spi.MessageTree;

import org.slf4j.MDC;
import org.springframework.util.StringUtils;

public class TraceUtils {
    /**
     * 链路id key
     */
    public static final String WTraceId = "wtraceid";
    /**
     * A CAT Function that clears the MDC trace id when called back.
     */
    public static final Function defaultCallBack = TraceUtils::removeTraceIdToMdc;

    /**
     * 获取全链路的traceid
     *
     * @return trace id
     */
    public static String getTraceId() {
        // Prefers the root id so messages in one chain share a value, then the tree's own id; with
        // no tree or both ids empty the result is null.
        MessageTree tree = Cat.getManager().getThreadLocalMessageTree();
        if (tree != null) {
            if (StringUtils.hasLength(tree.getRootMessageId())) {
                return tree.getRootMessageId();
            }
            if (StringUtils.hasLength(tree.getMessageId())) {
                return tree.getMessageId();
            }
        }
        return null;
    }

    /**
     * 添加全链路的traceid到MDC的context 里面
     */
    public static void putTraceIdToMdc() {
        String traceId = getTraceId();
        // A null or empty id leaves any earlier MDC value in place.
        if (StringUtils.hasLength(traceId)) {
            MDC.put(WTraceId, traceId);
        }
    }

    /**
     * 移除MDC中包含的全链路traceid
     */
    public static void removeTraceIdToMdc() {
        MDC.remove(WTraceId);
    }

    public static String getTraceIdFromMdc() {
        return MDC.get(WTraceId);
    }


    /**
     * 去掉messageId开头的domain及其后的分隔符
     */
    private static String removeDomain(String messageId, String domain) {
        if (messageId.startsWith(domain)) {
            return messageId.substring(domain.length() + 1, messageId.length());
        }
        return messageId;
    }

    public static void main(String[] args) {
        // Prints the id unchanged, since it does not start with the given domain.
        System.out.println(removeDomain("cvs-product-user-0a00400c-412406-4942", "xx-product-user"));
    }
}
