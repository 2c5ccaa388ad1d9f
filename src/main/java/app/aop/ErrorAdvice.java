/*
 * Runtime-visible method annotation carrying an error flag, a message and a pointcut string, each
 * required at every use.
 */
package app.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ErrorAdvice {

    boolean isError();

    String message();

    String pointcut();

}
