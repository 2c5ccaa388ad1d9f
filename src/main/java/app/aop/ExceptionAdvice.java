/*
 * Runtime-visible method annotation naming an exception type and a pointcut as strings, both
 * required at each use.
 */
package app.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ExceptionAdvice {

    String exceptionType();

    String pointcut();

}
