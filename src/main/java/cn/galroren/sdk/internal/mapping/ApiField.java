/*
 * Runtime-retained annotation for fields; its optional value gives the field a name and defaults
 * to an empty string.
 */
package cn.galroren.sdk.internal.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiField {

    /**
     * The name of a field.
     */
    String value() default "";

}
