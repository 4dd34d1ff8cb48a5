// Stand-in for the host framework's slot annotation Range (the framework core is absent).
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Range
{
  String value();
  int ordinal() default -1;
}
