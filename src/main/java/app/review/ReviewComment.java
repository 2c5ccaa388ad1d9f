package app.review;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * One review remark inside ClassReview or MethodReview (vComment).
 */
@Retention(RetentionPolicy.CLASS)
public @interface ReviewComment {
    //提出意见的人员
    int reviewer();

    //意见内容
    String comment();
}
