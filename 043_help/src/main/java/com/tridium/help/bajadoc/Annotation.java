package com.tridium.help.bajadoc;

/**
 * Annotation models an instance of an annotation.
 */
public class Annotation
{
  /**
   * Construct with specified annotation type and elements.
   */
  public Annotation(JavaType type, AnnotationElement[] elements)
  {
    this.type = type;
    this.elements = elements;
  }
  
  /**
   * Get the elements of this annotation.
   */
  public AnnotationElement[] elements() { return elements; }
  
  /**
   * Get the type of this annotation.
   */
  public JavaType type() { return type; }
  
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder()
      .append('@')
      .append(type.name());
    
    // When there are no elements the parentheses are left out, so a marker annotation prints as
    // "@Name" rather than "@Name()".
    if (elements.length > 0)
    {
      sb.append('(');
      for (int i = 0; i < elements.length; i++)
      {
        // The separator goes before every element except the first, so "a = 1, b = 2" has no
        // trailing comma.
        if (i > 0) sb.append(", ");
        sb
          .append(elements[i].name())
          .append(" = ")
          .append(elements[i].value());
      }
      sb.append(')');
    }
    
    return sb.toString();
  }
  
  /**
   * Shared empty array for docs with no annotations. It holds nothing, so sharing it is harmless.
   */
  public static final Annotation[] none = new Annotation[0];
  
  private final JavaType type;
  private final AnnotationElement[] elements;
}
