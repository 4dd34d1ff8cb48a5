// Stand-in for the host framework's slot annotation Facet (the framework core is absent).
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Facet
{
  String name() default "";
  String value() default "";
}
