/*
 * Runtime-retained annotation for classes, carrying a NamePolicy that reflective code can read.
 */
package promo.annotations;

import com.dradario.custompromos.annotations.model.NamePolicy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PromoName {
    /**
     * When the attribute is omitted, the policy is EQUALS.
     */
    NamePolicy value() default NamePolicy.EQUALS;
}
