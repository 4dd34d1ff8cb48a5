package com.tridium.help.bajadoc;

/**
 * A type which is parameterized by one or more type arguments, similar to
 * List<Type> (when List is from java.util).  This can also be used to
 * model array types such as a double[] where it is desirable to explicitly
 * identify arrays as "parameterized types" (double[] becomes parameterized by Object).
 */
public class ParameterizedJavaType
  extends JavaType
{
  /**
   * The type arguments are kept apart from equality, which uses only name and dimension.
   */
  public ParameterizedJavaType(String qualifiedName,
                               int dimension,
                               JavaType[] args,
                               Annotation[] annotations)
  {
    super(qualifiedName, dimension, annotations);
    this.args = args;
  }

  public JavaType[] getArguments()
  {
    return args;
  }

  private final JavaType[] args;
}
