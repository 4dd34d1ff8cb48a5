// Stand-in for the host framework's slot annotation NiagaraEnum (the framework core is absent).
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface NiagaraEnum
{
  Range[] range() default {};
  String defaultValue() default "";
}
