/*
 * Runtime-visible method annotation giving a method name, an int modifiers value and a class
 * pattern, all required at each use.
 */
package app.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MemberPattern {
    //方法名称匹配
    String name();

    //访问修饰符
    int modifiers();

    //类名匹配
    String targetType();
}
