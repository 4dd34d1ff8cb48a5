package com.tridium.help.bajadoc;

/**
 * AnnotationValue models an annotation element value which is a sub-class.
 */
public abstract class AnnotationValue
{
  /**
   * Factory method for creating a class value.
   */
  public static AnnotationValue makeForType(JavaType type)
  {
    // The nested value classes have package-private constructors, so outside the package these
    // factories are the only way to make values.
    return new Type(type);
  }
  
  /**
   * Factory method for creating an enum value.
   */
  public static AnnotationValue makeForEnum(JavaType type, String field)
  {
    return new Enum(type, field);
  }
  
  /**
   * Factory method for creating an annotation value.
   */
  public static AnnotationValue makeForAnnotation(Annotation annotation)
  {
    return new AnnotationInstance(annotation);
  }
  
  /**
   * Factory method for creating an array value.
   */
  public static AnnotationValue makeForArray(AnnotationValue[] values)
  {
    return new Array(values);
  }
  
  
  /**
   * Factory method for creating an expression value.
   */
  public static AnnotationValue makeForExpression(String expr)
  {
    return new Expression(expr);
  }
  
  
  /**
   * Protected so only subclasses can be created. Callers outside go through the factories.
   */
  protected AnnotationValue() {}
  
  /**
   * Expression an arbitrary expression value.
   */
  public static final class Expression extends AnnotationValue
  {
    Expression(String expr)
    {
      this.expr = expr;
    }
    
    /**
     * Get the expression string.
     */
    public String expression() { return expr; }
    
    @Override
    public String toString() { return this.expr; }
    
    private final String expr;
  }
  
  /**
   * Type a scalar Type property.
   */
  public static class Type extends AnnotationValue
  {
    /**
     * An element of the form Foo.class.
     */
    Type(JavaType type)
    {
      this.type = type;
    }
    
    /**
     * Get the type.
     */
    public JavaType type() { return type; }
    
    /**
     * The output has the form "Foo.class", using the simple type name.
     */
    @Override
    public String toString() { return this.type.name() + ".class"; }

    private final JavaType type;
  }
  
  /**
   * Enum a scalar enum property.
   */
  public static class Enum extends AnnotationValue
  {
    /**
     * An enum constant value, such as Color.RED.
     */
    Enum(JavaType type, String field)
    {
      this.type = type;
      this.field = field;
    }
    
    /**
     * Get the enum type.
     */
    public JavaType type() { return this.type; }
    
    /**
     * Get the constant field name.
     */
    public String field() { return this.field; }
    
    /**
     * The char '.' follows a String, so string concatenation applies rather than char arithmetic.
     */
    @Override
    public String toString() { return this.type.name() + '.' + this.field; }

    private final JavaType type;
    private final String field;
  }
  
  /**
   * Array an array property.
   */
  public static class Array extends AnnotationValue
  {
    /**
     * The values array is kept by reference, not copied.
     */
    Array(AnnotationValue[] values)
    {
      this.values = values;
    }
    
    /**
     * Get the array element values.
     */
    public AnnotationValue[] values() { return this.values; }
    
    @Override
    public String toString()
    {
      // The output has the form "{ a, b }". An empty array prints as "{  }", with two spaces.
      StringBuilder sb = new StringBuilder().append("{ ");
      for (int i = 0; i < this.values.length; i++)
      {
        if (i > 0) sb.append(", ");
        // The toString result here is discarded. Only the append has an effect.
        sb.append(this.values[i]).toString();
      }
      sb.append(" }");
      return sb.toString();
    }
    
    private final AnnotationValue[] values;
  }
  
  /**
   * AnnotationInstance a nested annotation type.
   */
  public static final class AnnotationInstance extends AnnotationValue
  {
    /**
     * A nested annotation used as a value, printed through Annotation.toString.
     */
    AnnotationInstance(Annotation annotation)
    {
      this.annotation = annotation;
    }
    
    /**
     * Get the annotation instance.
     */
    public Annotation annotation() { return this.annotation; }
    
    @Override
    public String toString() { return this.annotation.toString(); }

    private final Annotation annotation;
  }
}
