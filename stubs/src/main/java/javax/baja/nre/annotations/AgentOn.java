// Stand-in for the host framework's slot annotation AgentOn (the framework core is absent).
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface AgentOn
{
  String[] types() default {};
  String[] requiredPermissions() default {};
  /** Whether the agent is the one chosen first for its types. */
  Preference defaultAgent() default Preference.NOT_PREFERRED;
  String app() default "";

  enum Preference { PREFERRED, NOT_PREFERRED }
}
