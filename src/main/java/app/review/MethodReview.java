/*
 * Review annotation for methods and constructors with the same elements as ClassReview; every
 * element except level is required, and author and reviewer are ints.
 */
package app.review;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.CLASS)
/**
 * 普通方法、或构造方法review的注解
 * 该注解保留到class文件中，运行时不可见
 */
public @interface MethodReview {
    //本次review代码的作者
    int author();

    //本次review的最新日期
    String lastDate();

    //本次review的人员
    int reviewer();

    //review的等级，默认为1
    int level() default 1;

    ReviewComment[] vComment();

    String fComment();
}
