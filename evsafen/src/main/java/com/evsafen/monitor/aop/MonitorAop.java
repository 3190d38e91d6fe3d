/*
 * Takes a ProceedingJoinPoint in the shape of AspectJ around advice and runs the intercepted call
 * inside a transaction recorded through WMonitor. The class-level path uses the class name as
 * type; the method-level path reads CatMethodTransaction and fills blank values with defaults.
 * Both hand off to aroundTransaction.
 */
package com.evsafen.monitor.aop;

import com.evsafen.common.CommonConstants;
import com.evsafen.monitor.WMonitor;
import com.evsafen.monitor.annotation.CatMethodTransaction;
import com.evsafen.monitor.annotation.CatTransaction;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;

/**
 * cat aop 监控切面
 *
 */
public class MonitorAop {
    private static final Logger log = LoggerFactory.getLogger(MonitorAop.class);


    /**
     * 默认的注解检查方式
     */
    public Object CatTransaction(ProceedingJoinPoint joinPoint) throws Throwable {
        String className = joinPoint.getTarget().getClass().getSimpleName();
        String methodName = joinPoint.getSignature().getName();
        // The check is on the target's runtime class, so an unannotated target proceeds with
        // nothing recorded.
        if (!joinPoint.getTarget().getClass().isAnnotationPresent(CatTransaction.class)) {
            return joinPoint.proceed();
        }
        return aroundTransaction(className, CommonConstants.JOINER_POINT.join(className, methodName), joinPoint);
    }

    /**
     * 方法上的注解
     */
    public Object CatMethodTransaction(ProceedingJoinPoint joinPoint) throws Throwable {
        Class<?> targetClass = joinPoint.getTarget().getClass();

        String methodName = joinPoint.getSignature().getName();
        // The called method itself, found by name and parameter types at any visibility.
        Method m = ReflectionUtils.findMethod(targetClass, methodName,
                ((MethodSignature) joinPoint.getSignature()).getParameterTypes());
        assert m != null;
        CatMethodTransaction catMethodTransaction = m.getAnnotation(CatMethodTransaction.class);
        String type = catMethodTransaction.type();
        // Neither annotation element has a default, so an empty string is how a caller asks for
        // the class name here.
        if (!StringUtils.hasLength(type)) {
            type = targetClass.getSimpleName();
        }
        String name = catMethodTransaction.name();
        if (!StringUtils.hasLength(name)) {
            // Built from the resolved type, so a custom type also prefixes the default name.
            name = CommonConstants.JOINER_POINT.join(type, methodName);
        }
        return aroundTransaction(type, name, joinPoint);
    }

    private Object aroundTransaction(String type, String name, ProceedingJoinPoint joinPoint) throws Throwable {
        // A lambda cannot assign a local, so the result leaves through a one-element array and is
        // returned instead of any value recordTransaction gives back.
        final Object[] result = {null};
        WMonitor.recordTransaction(type, name, () -> {
            try {
                result[0] = joinPoint.proceed();
                return result[0];
            } catch (Throwable throwable) {
                // Rethrown as it is, checked or not, so the caller catches its own type.
                throw MonitorAop.<RuntimeException>rethrow(throwable);
            }
        });
        return result[0];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable throwable) throws T {
        // Under erasure the cast is unchecked, so the original throwable leaves as it is.
        throw (T) throwable;
    }
}
