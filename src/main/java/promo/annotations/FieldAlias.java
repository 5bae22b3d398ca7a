/*
 * Field annotation carrying one string, readable through reflection at runtime, which defaults to
 * empty when omitted.
 */
package promo.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldAlias {

    String value() default "";

}
