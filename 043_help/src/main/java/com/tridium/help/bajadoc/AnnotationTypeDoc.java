/*
 * Adds the element declarations of an annotation type to the class documentation it extends. The
 * elements array is kept beside the inherited member arrays. A copy sorted by name is built on the
 * first call to elementsSorted and cached for later calls.
 */
package com.tridium.help.bajadoc;

/**
 * AnnotationTypeDoc is used to represent an annotation type declaration.
 */
public class AnnotationTypeDoc
  extends ClassDoc
{
////////////////////////////////////////////////////////////////
// Constructor
///////////////////////////////////////////////////////////////  
  
  /**
   * Construct with the specified fields.
   */
  public AnnotationTypeDoc(String module,
                           String profile,
                           String name,
                           String packageName,
                           String docModule,
                           int modifiers,
                           JavaType superClass,
                           JavaType[] interfaces,
                           JavaTypeVariable[] typeParams,
                           JavaType[] ancestors,
                           JavaType[] extenders,
                           JavaType[] implementors,
                           PropertyDoc[] properties,
                           ActionDoc[] actions,
                           TopicDoc[] topics,
                           FieldDoc[] fields,
                           FieldDoc[] enumConstants,
                           ConstructorDoc[] constructors,
                           MethodDoc[] methods,
                           AnnotationElementDoc[] elements,
                           ClassDoc[] innerClasses,
                           int classCategory,
                           boolean isInnerClass,
                           DescriptionPart[] description,
                           Tag[] tags,
                           Annotation[] annotations)
  {
    // Every argument except elements goes to ClassDoc, whose constructor sets the declaring class
    // only on the member arrays it receives. The element docs therefore keep whatever declaring
    // class they already carry.
    super(module,
          profile,
          name,
          packageName,
          docModule,
          modifiers,
          superClass,
          interfaces,
          typeParams,
          ancestors,
          extenders,
          implementors,
          properties,
          actions,
          topics,
          fields,
          enumConstants,
          constructors,
          methods,
          innerClasses,
          classCategory,
          isInnerClass,
          description,
          tags,
          annotations);
    
    // The array is kept by reference, and elements() returns this same array.
    this.elements = elements;
  }


////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /**
   * Annotation element methods.
   */
  public AnnotationElementDoc[] elements() { return elements; } 

  /**
   * Annotation element methods sorted by name.
   */
  public AnnotationElementDoc[] elementsSorted()
  {
    // The cache stays null until the first call. Later calls return the cached copy without
    // sorting again, so changes made to elements after that call are not reflected.
    if (elementsSorted == null)
    {
      elementsSorted = new AnnotationElementDoc[elements.length];
      // sort copies each reference into the new array and then orders the copy by element name.
      // The elements array keeps its declared order. For example, elements value then name give a
      // sorted copy of name then value. An empty elements array yields an empty sorted array.
      sort(elements, elementsSorted);
    }
    return elementsSorted;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  protected AnnotationElementDoc[] elements;
  /**
   * Lazily built cache for elementsSorted, null until that method first runs.
   */
  protected AnnotationElementDoc[] elementsSorted;

}
