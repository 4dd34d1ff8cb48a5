package com.tridium.bql.compiler;

import javax.baja.sys.Type;

/**
 * SimpleTypeRequiredException is thrown when a complex type is found
 * when the compiler expected a simple.
 */
public class SimpleTypeRequiredException
    extends RuntimeCompilerException
{

  public SimpleTypeRequiredException(int column, Type actualType)
  {
    // The type spec string of the complex type found is kept as the error's argument.
    super(column, "simpleTypeRequired", actualType.getTypeSpec().toString());
  }

}
