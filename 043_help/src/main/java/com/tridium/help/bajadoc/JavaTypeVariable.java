/*
 * Represents a generic type variable, adding its bounds and a description to the JavaType data.
 * The shorter constructor passes the shared empty JavaType.NONE. Through that path bounds is never
 * null and hasBounds returns false.
 */
package com.tridium.help.bajadoc;

/**
 * A generic type variable, similar to the T in 'public class ArrayList<T extends BValue>...'
 */
public class JavaTypeVariable
  extends JavaType
{
  public JavaTypeVariable(String qualifiedName,
                          int dimension,
                          JavaType[] bounds,
                          DescriptionPart[] description,
                          Annotation[] annotations)
  {
    super(qualifiedName, dimension, annotations);
    this.bounds = bounds;
    this.description = description;
  }

  public JavaTypeVariable(String qualifiedName,
                          int dimension,
                          DescriptionPart[] description,
                          Annotation[] annotations)
  {
    this(qualifiedName, dimension, JavaType.NONE, description, annotations);
  }

  public boolean hasBounds()
  {
    // Reports true as soon as one bound is present, such as the single bound of a variable
    // declared with extends.
    return bounds.length > 0;
  }

  public JavaType[] getBounds()
  {
    return bounds;
  }

  public DescriptionPart[] description()
  {
    return description;
  }

  private final JavaType[] bounds;
  private final DescriptionPart[] description;
}
