package com.tridium.help.bajadoc;

/**
 * AnnotationElement models a single "name" value pair in an annotation instance.
 */
public class AnnotationElement
{
  public AnnotationElement(String name, AnnotationValue value)
  {
    this.name = name;
    this.value = value;
  }
  
  /**
   * Returns true if this element is the default 'value' element.
   */
  public boolean isDefaultElement() { return "value".equals(this.name); }
  
  /**
   * Get the element name.
   */
  public String name() { return this.name; }
  
  /**
   * Get the element value.
   */
  public AnnotationValue value() { return this.value; }

  /**
   * The output has the form "name() = value". It throws if value is null.
   */
  @Override
  public String toString() { return this.name + "() = " + this.value.toString(); }
  
  private final String name;
  private final AnnotationValue value;
}
