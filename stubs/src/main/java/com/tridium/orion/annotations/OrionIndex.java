// Stand-in for the Orion module's source annotation of a type's index (read by its slot generator, absent here).
package com.tridium.orion.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface OrionIndex
{
  String name();
  boolean unique() default false;
  String clustered() default "";
  String[] fields();
}
