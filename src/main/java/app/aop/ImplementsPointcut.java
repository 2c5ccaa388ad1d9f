/*
 * Runtime-visible method annotation holding a target type pattern, a parent-match flag and parent
 * type names; none has a default.
 */
package app.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ImplementsPointcut {

    //目标类型匹配规则
    String targetTypePattern();

    //是否匹配父类
    boolean isExtends();

    //需要匹配的父类或实现的接口
    String parentTypes();
}
