package com.galbevo.ua;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The expanded node id, e.g. "nsu=http://opcfoundation.org/UA/;i=2099", of the type that a
 * generated class stands for.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TypeDefinitionId
{
  /**
   * Kept at run time, so reflection can read it from the generated class.
   */
  String value();
}
