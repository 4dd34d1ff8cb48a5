package com.tridium.help.bajadoc;

import java.lang.reflect.Modifier;

import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BIcon;

/**
 * ClassDoc models all the documentation for a single Java
 * class or interface.
 */
public class ClassDoc
  extends ModifierDoc
{


////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////  

  /**
   * Construct with the specified fields.
   */
  public ClassDoc(String module,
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
                  ClassDoc[] innerClasses,
                  int classCategory,
                  boolean isInnerClass,
                  DescriptionPart[] description,
                  Tag[] tags,
                  Annotation[] annotations)
  {
    // This must run first. It sets modifiers, description, summary, tags and annotations before
    // the member arrays are assigned.
    super(modifiers, description, tags, annotations);

    this.module                 = module;
    this.profile                = profile;
    this.name                   = name;
    this.packageName            = packageName;
    // The name of a nested class uses dots, such as "Outer.Inner", and these become '$'. So a
    // class in package p gives "p.Outer$Inner".
    this.qualifiedName          = packageName + '.' + name.replace('.','$');    
    this.docModule              = docModule;
    this.superClass             = superClass;
    this.interfaces             = interfaces;
    this.ancestors              = ancestors;
    this.extenders              = extenders;
    this.implementors           = implementors;
    this.typeParams             = typeParams;
    this.properties             = properties;
    // Each member array is claimed by this class unless it already has a declaring class. Every
    // array must therefore be non-null, even when empty.
    initDeclaring(properties);
    this.actions                = actions;
    initDeclaring(actions);
    this.topics                 = topics;
    initDeclaring(topics);
    this.fields                 = fields;
    initDeclaring(fields);
    this.enumConstants          = enumConstants;
    initDeclaring(enumConstants);
    this.constructors           = constructors;
    initDeclaring(constructors);
    this.methods                = methods;
    initDeclaring(methods);
    this.innerClasses           = innerClasses;
    this.classCategory          = classCategory;
    this.isInnerClass           = isInnerClass;
    this.icon                   = defaultIcon;
  }

  /**
   * The first ClassDoc to see a member owns it. An inherited member shared by several classes
   * keeps its first owner.
   */
  private void initDeclaring(MemberDoc[] m)
  {
    for (MemberDoc mtd : m)
      if (mtd.declaringClass == null)
        mtd.declaringClass = this;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /**
   * Source module name.
   */
  public String module() { return module; }

  /**
   * Source profile name.
   */
  public String profile() { return profile; }

  /**
   * Source module-profile name.
   */
  public String modulePart() { return module + '-' + profile; }
  
  /**
   * Get simple class name
   */
  public String name() { return name; }

  /**
   * Get qualified class name
   */
  public String qualifiedName() { return qualifiedName; }

  /**
   * Get java package name
   */
  public String packageName() { return packageName; }

  /**
   * Get documentation module name.
   */
  public String docModule() { return docModule; }

  /**
   * Is this ClassDoc for an inner class.
   */
  public boolean isInnerClass() { return isInnerClass; }
  
  /**
   * Get super class name
   */
  public JavaType superClass() { return superClass; }

  /**
   * Get implemented interfaces.
   */
  public JavaType[] interfaces() { return interfaces; }
  
  /**
   * Get class instance session array for registered Baja types only. This
   * is a single dimensional array all class instances that 'this' extends.
   * For example if this class extends 'baja:Thread' it will show up in
   * the session array for 'baja:Object' as well since baja:Thread directly
   * extends baja:Ojbect.  For classes which are not Baja types, the session
   * type array will be the same as the interfaces() array.  However you should
   * normally check isBajaType() prior before making any assumption on that fact.
   */
  public JavaType[] ancestors() { return ancestors; }
  
  /**
   * Get class instance extenders array for registered Baja types only. This
   * is a single dimensional array all class instances that directly extend 'this'.
   */
  public JavaType[] extenders() { return extenders; }
  
  /**
   * Get class instance implementors array for registered Baja types only. This
   * is a single dimensional array all class instances that directly extend 'this'.
   */
  public JavaType[] implementors() { return implementors; }
  
  /**
   * Get type parameters.
   */
  public JavaTypeVariable[] typeParams() { return typeParams; }  
  
  /**
   * Get property declarations.
   */
  public PropertyDoc[] properties() { return properties; }

  /**
   * Get action declarations.
   */
  public ActionDoc[] actions() { return actions; }

  /**
   * Get topic declarations.
   */
  public TopicDoc[] topics() { return topics; }

  /**
   * Get field declarations.
   */
  public FieldDoc[] fields() { return fields; } 
  
  /**
   * Get enum constant declarations.
   */
  public FieldDoc[] enumConstants() { return enumConstants; } 
  
  /**
   * Get constructor declarations.
   */
  public ConstructorDoc[] constructors() { return constructors; } 

  /**
   * Get method declarations excluding from super classes.
   */
  public MethodDoc[] methods() { return methods; } 
  
  /**
   * Inner class declarations.
   */
  public ClassDoc[] innerClasses() { return innerClasses; }
  
  /**
   * Icon to display in the Nre.
   */
  @Override
  public BIcon icon() { return icon; }  
  
  /**
   * Get class description used by ClassListDoc.
   */
  public ClassSummary classSummary()
  {
    return new ClassSummary(name, packageName, classCategory, summary());
  }
  
  /**
   * Modifiers the language implies for this kind of type are removed so they are not printed.
   * Interfaces and annotation types drop abstract. Enums drop final, and nested enums also drop
   * static.
   */
  public String explicitModifiersToString()
  {
    int modifiers = modifiers();
    
    if ( isInterface() || isAnnotationType() )
    {
      modifiers &= ~Modifier.ABSTRACT;
    }
    else
    if ( isEnum() )
    {
      modifiers &= ~Modifier.FINAL;
      if ( isInnerClass() )
        modifiers  &= ~Modifier.STATIC;
    }
    
    // Only a local copy is masked. The stored modifiers stay unchanged.
    return modifiersToString(modifiers);
  }
  
////////////////////////////////////////////////////////////////
// Class Categories
////////////////////////////////////////////////////////////////
  
  /**
   * Class category
   */
  public int classCategory() { return classCategory; }
  
  /**
   * Is Baja Type
   */
  public boolean isBajaType() { return (classCategory&BAJA_TYPE)!=0; }

  /**
   * Is Interface
   */
  @Override
  public boolean isInterface() { return (classCategory&INTERFACE)!=0; }

  /**
   * Is Exception
   */
  public boolean isException() { return (classCategory&EXCEPTION)!=0; }

  /**
   * Is Enum
   */
  public boolean isEnum() { return (classCategory&ENUM)!=0; }
  
  /**
   * Is AnnotationType
   */
  public boolean isAnnotationType() { return (classCategory&ANNOTATION_TYPE)!=0; }

  /**
   * Get string key for a given class category.
   */
  public static String categoryToString(int c)
  {
    // When several bits are set, only the first match in this order is reported. BAJA_TYPE has no
    // string key, so a Baja type alone gives null.
    if ((c&INTERFACE)!=0) return "interface";
    if ((c&EXCEPTION)!=0) return "exception";
    if ((c&ENUM)!=0)      return "enum";
    if ((c&ANNOTATION_TYPE)!=0) return "annotation";
    return null;
  }

  /**
   * Get class category for string key.
   */
  public static int stringToCategory(String s)
  {
    // This is the inverse of categoryToString for one category. Unknown or null strings give 0,
    // meaning a normal class.
    if ("interface".equals(s)) return ClassDoc.INTERFACE;
    if ("exception".equals(s)) return ClassDoc.EXCEPTION;
    if ("enum".equals(s))      return ClassDoc.ENUM;
    if ("annotation".equals(s)) return ClassDoc.ANNOTATION_TYPE;
    return 0;
  }


////////////////////////////////////////////////////////////////
// Sorted
////////////////////////////////////////////////////////////////
  
  /**
   * Property declarations sorted by name.
   */
  public PropertyDoc[] propertiesSorted()
  {
    // Each sorted view is built lazily once and cached. The original arrays keep their declared
    // order.
    if (propertiesSorted == null)
    {
      propertiesSorted = new PropertyDoc[properties.length];
      sort(properties, propertiesSorted);
    }
    return propertiesSorted;
  }

  
  /**
   * Action declarations sorted by name.
   */
  public ActionDoc[] actionsSorted()
  {
    if (actionsSorted == null)
    {
      actionsSorted = new ActionDoc[actions.length];
      sort(actions, actionsSorted);
    }
    return actionsSorted;
  }
  

  /**
   * Topic declarations sorted by name.
   */
  public TopicDoc[] topicsSorted()
  {
    if (topicsSorted == null)
    {
      topicsSorted = new TopicDoc[topics.length];
      sort(topics, topicsSorted);
    }
    return topicsSorted;
  }
  
  
  /**
   * Method declarations sorted by name.
   */
  public MethodDoc[] methodsSorted()
  {
    if (methodsSorted == null)
    {
      methodsSorted = new MethodDoc[methods.length];
      sort(methods, methodsSorted);
    }
    return methodsSorted;
  }

  
  /**
   * Field declarations sorted by name.
   */
  public FieldDoc[] fieldsSorted()
  {
    if (fieldsSorted == null)
    {
      fieldsSorted = new FieldDoc[fields.length];
      sort(fields, fieldsSorted);
    }
    return fieldsSorted;
  }
  
  /**
   * Enum constant field declarations sorted by name.
   */
  public FieldDoc[] enumConstantsSorted()
  {
    if (enumConstantsSorted == null)
    {
      enumConstantsSorted = new FieldDoc[enumConstants.length];
      sort(enumConstants, enumConstantsSorted);
    }
    return enumConstantsSorted;
  }
  
  /**
   * Members are ordered by name(). The sorted array must be at least as long as orig. Members with
   * equal names, such as overloads, stay next to each other, and their relative order is decided
   * by SortUtil.
   */
  protected static void sort(MemberDoc[] orig, MemberDoc[] sorted)
  {
    int len = orig.length;
    String[] keys = new String[len];
    for (int i=0; i<len; ++i)
    {
      keys[i] = orig[i].name();
      sorted[i] = orig[i];
    }
    // The keys and members are sorted together, so each member stays paired with its name.
    SortUtil.sort(keys, sorted);
  }

  
////////////////////////////////////////////////////////////////
// Debug
////////////////////////////////////////////////////////////////
  
  @Override
  public String toString()
  {
    // The output has the form "enum p.Color" or "class p.Foo".
    return getClassTypeDeclarationString(classCategory) + ' ' + qualifiedName(); 
  }
  
  private static String getClassTypeDeclarationString(int c)
  {
    if ((c&INTERFACE)!=0) return "interface";
    if ((c&EXCEPTION)!=0) return "exception";
    if ((c&ENUM)!=0)      return "enum";
    if ((c&ANNOTATION_TYPE)!=0) return "@interface";
    return "class";
  }
  
  /**
   * Prints an outline to standard output for debugging, recursing into inner classes. Properties,
   * actions, topics and enum constants are not printed.
   */
  public void dump()
  {
    if ( annotations.length > 0 )
    {
      for ( int i = 0 ; i < annotations.length ; i++ )
        System.out.println(annotations[i].toString());
    }
    String clsType = getClassTypeDeclarationString(classCategory);
    System.out.println(modifiersToString() + ' ' + clsType + " " + qualifiedName());
    // Printed even when superClass is null, which shows as "extends null".
    System.out.println("  extends " + superClass);
    if (interfaces.length > 0)
    {
      System.out.println("  implements " + interfaces[0]);
      for (int i=1; i<interfaces.length; ++i)
        System.out.println("             " + interfaces[i]);
    }
    System.out.println("{");
    
    if (constructors.length > 0)
    {
      System.out.println();
      System.out.println("// Constructors");
      for (ConstructorDoc c : constructors)
        System.out.println("  " + c);
    }
    
    if (methods.length > 0)
    {
      System.out.println();
      System.out.println("// Methods");
      for (MethodDoc m : methods)
        System.out.println("  " + m);
    }
    
    if (fields.length > 0)
    {
      System.out.println();
      System.out.println("// Fields");
      for (FieldDoc f : fields)
        System.out.println("  " + f);
    }    
            
    for (ClassDoc c : innerClasses)
    {
      System.out.println();
      System.out.println("//////////////////////////////////////////////");
      System.out.println("// Inner Class " + c.name());
      c.dump();
      System.out.println("// Inner Class " + c.name());
      System.out.println("//////////////////////////////////////////////");
      System.out.println();
    }
            
    System.out.println("}");
  }
  
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final ClassDoc[] none = new ClassDoc[0];
  
  // Source category types.

  public static final int INTERFACE       = 0x01;
  /**
   * These are bit flags and can be combined. For example, a Baja interface has INTERFACE|BAJA_TYPE
   * = 0x05.
   */
  public static final int EXCEPTION       = 0x02;
  public static final int BAJA_TYPE       = 0x04;
  public static final int ENUM            = 0x08;
  public static final int ANNOTATION_TYPE = 0x10;

  public static final BIcon defaultIcon = BIcon.std("object.png");  

  protected String module;
  protected String profile;
  protected String name;
  /**
   * Computed once in the constructor and not updated if name or packageName changes.
   */
  protected String qualifiedName;
  protected String packageName;
  protected String docModule;
  protected JavaType superClass;
  protected JavaType[] interfaces;
  protected JavaType[] ancestors;
  protected JavaType[] extenders;
  protected JavaType[] implementors;
  protected JavaTypeVariable[] typeParams;
  protected ConstructorDoc[] constructors;
  protected MethodDoc[] methods;
  protected FieldDoc[] fields;
  protected FieldDoc[] enumConstants;
  protected ClassDoc[] innerClasses;
  protected PropertyDoc[] properties;
  protected ActionDoc[] actions;
  protected TopicDoc[] topics;
  protected int classCategory;
  protected boolean isInnerClass;
  protected BIcon icon;
  
  /**
   * Lazy caches, null until their sorted accessor is first called.
   */
  private MethodDoc[]   methodsSorted;
  private FieldDoc[]    fieldsSorted;
  private FieldDoc[]    enumConstantsSorted;
  private PropertyDoc[] propertiesSorted;
  private ActionDoc[]   actionsSorted;
  private TopicDoc[]    topicsSorted;
  
}
