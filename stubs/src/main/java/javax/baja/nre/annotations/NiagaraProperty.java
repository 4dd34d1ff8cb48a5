// Stand-in for the host framework's slot annotation NiagaraProperty (the framework core is absent).
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Repeatable(NiagaraProperties.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface NiagaraProperty
{
  String name();
  String type();
  String defaultValue();
  int flags() default 0;
  Facet[] facets() default {};
  boolean override() default false;
  String hisInterpolate() default "";
  boolean deprecated() default false;
  String mode() default "";
}
