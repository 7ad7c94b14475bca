/*
 * Marks a field to receive the view whose resource id name is viewId. Runtime retention lets
 * ViewInjecter read the mark through reflection.
 */
package net.obmetra.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD })
public @interface ViewInject {
    String viewId();
}
