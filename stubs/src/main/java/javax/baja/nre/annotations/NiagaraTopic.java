// Stand-in for the host framework's slot annotation NiagaraTopic (the framework core is absent).
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Repeatable(NiagaraTopics.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface NiagaraTopic
{
  String name();
  String eventType() default "";
  int flags() default 0;
  Facet[] facets() default {};
  boolean override() default false;
}
