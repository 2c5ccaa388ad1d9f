/*
 * Runtime-visible method annotation whose three required strings, an annotation name, an element
 * kind and a class pattern, describe a match.
 */
package app.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AnnotationPointcut {

    //注解类型，填写注解的完整名称
    String annotation();

    //ElementType中定义的内容
    String kind();

    //类名匹配规则
    String pattern();
}
