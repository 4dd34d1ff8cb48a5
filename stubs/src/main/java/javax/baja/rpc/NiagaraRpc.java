// Stand-in for the host framework's RPC support (module absent): marks a method that clients may call remotely.
package javax.baja.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NiagaraRpc
{
  /** The permissions the caller needs on the target ("r", "w", "i"), or "unrestricted". */
  String permissions() default "r";

  Transport[] transports() default {};

  /** Whether the call must come over a secure transport. */
  boolean isSecure() default true;
}
