// Stand-in for the host framework's slot annotation AgentOn (the framework core is absent).
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface AgentOn
{
  String[] types() default {};
  String[] requiredPermissions() default {};
  boolean defaultAgent() default false;
  String app() default "";
}
