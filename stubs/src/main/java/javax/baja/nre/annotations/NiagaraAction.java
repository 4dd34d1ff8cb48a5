// Stand-in for the host framework's slot annotation NiagaraAction (the framework core is absent).
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Repeatable(NiagaraActions.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface NiagaraAction
{
  String name();
  String parameterType() default "";
  String defaultValue() default "";
  String returnType() default "";
  int flags() default 0;
  Facet[] facets() default {};
  boolean override() default false;
}
