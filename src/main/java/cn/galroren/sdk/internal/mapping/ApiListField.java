/*
 * Runtime-retained annotation for fields with the same shape as ApiField; its optional value names
 * the field and defaults to empty.
 */
package cn.galroren.sdk.internal.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiListField {

    /**
     * The name of a field.
     */
    String value() default "";

}
