// Stand-in for the host framework's slot annotation NiagaraProperties (the framework core is absent).
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface NiagaraProperties
{
  NiagaraProperty[] value();
}
