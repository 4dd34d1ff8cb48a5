/*
 * Turns Bajadoc XML, version 2.0 only, into a tree of doc objects. The public `parse` methods take
 * a stream, a file or a string, build an `XElem` tree with `XParser`, and hand the root to a
 * private dispatcher. The dispatcher checks the root and picks a builder from the name of its
 * first child: class, package, module or framework. Those builders read attributes and child
 * elements and rely on shared static helpers for types, annotations, modifiers, descriptions and
 * tags. `getTypes` recurses through nested type elements. The doc module name passes unchanged
 * into each top-level object built, and no state is kept between calls.
 */
package com.tridium.help.bajadoc.parser;

import com.tridium.help.bajadoc.ActionDoc;
import com.tridium.help.bajadoc.Annotation;
import com.tridium.help.bajadoc.AnnotationElement;
import com.tridium.help.bajadoc.AnnotationElementDoc;
import com.tridium.help.bajadoc.AnnotationTypeDoc;
import com.tridium.help.bajadoc.AnnotationValue;
import com.tridium.help.bajadoc.ClassDoc;
import com.tridium.help.bajadoc.ClassSummary;
import com.tridium.help.bajadoc.ConstructorDoc;
import com.tridium.help.bajadoc.DescriptionPart;
import com.tridium.help.bajadoc.Doc;
import com.tridium.help.bajadoc.FieldDoc;
import com.tridium.help.bajadoc.FrameworkDoc;
import com.tridium.help.bajadoc.JavaType;
import com.tridium.help.bajadoc.JavaTypeVariable;
import com.tridium.help.bajadoc.MethodDoc;
import com.tridium.help.bajadoc.ModuleDoc;
import com.tridium.help.bajadoc.PackageDoc;
import com.tridium.help.bajadoc.Parameter;
import com.tridium.help.bajadoc.ParameterizedJavaType;
import com.tridium.help.bajadoc.PropertyDoc;
import com.tridium.help.bajadoc.Returns;
import com.tridium.help.bajadoc.Tag;
import com.tridium.help.bajadoc.Throws;
import com.tridium.help.bajadoc.TopicDoc;
import com.tridium.help.bajadoc.WildcardJavaType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;

import javax.baja.file.BIFile;
import javax.baja.file.zip.BZipSpace;
import javax.baja.sys.BModule;
import javax.baja.sys.Flags;
import javax.baja.xml.XContent;
import javax.baja.xml.XElem;
import javax.baja.xml.XException;
import javax.baja.xml.XParser;
import javax.baja.xml.XText;

/**
 * BajadocParser is used to parse Bajadoc XML source into a native
 * representation.
 *
 */
public class BajadocParser
{
  @SuppressWarnings("NewApi")
  public Doc parse(InputStream in, String docModuleName)
    throws Exception
  {
    // Builds the element tree from the whole stream, then dispatches on its root. `docModuleName`
    // may be null and is passed on unchanged.
    return parse(XParser.make(in).parse(false), docModuleName);
  }
  
  /**
   * read from a bajadoc file, taking the doc module from its zip space if it has one
   */
  @SuppressWarnings("NewApi")
  public Doc parse(BIFile file)
    throws Exception
  {
    // Try-with-resources closes the stream once parsing returns or throws, so the caller never
    // closes it.
    try(InputStream in = file.getInputStream())
    {
       // Stays null unless the file lives in a zip space that reports an owning module. A plain
       // file on disk therefore parses with a null doc module.
       String docModuleName = null;
       if(file.getFileSpace() instanceof BZipSpace)
       {
         BZipSpace space = (BZipSpace)file.getFileSpace();
         Optional<BModule> docModule = space.getModule();
         if(docModule.isPresent())
         {
           docModuleName = docModule.get().getModuleName();
         }
       }
       // Parsing runs inside the try block, so the stream is still open while the tree is read.
       return parse(in, docModuleName);
       
    }
  }  

  /**
   * Same as the stream variant, but reads the XML from an in-memory string.
   */
  public Doc parse(String str, String docModuleName)
    throws Exception
  {
    return parse(XParser.make(str).parse(), docModuleName);
  }

  /**
   * Rejects the document unless the root is named bajadoc, its version attribute equals "2.0"
   * exactly, and it has content. Otherwise it delegates on the name of the first child element.
   */
  private Doc parse(XElem rootElem, String docModule)
    throws Exception
  {
    if( !"bajadoc".equals(rootElem.name()))
      throw new XException("Not bajadoc XML file", rootElem);
    if(!"2.0".equals(rootElem.get("version")))
      throw new XException("Only version 2.0 supported", rootElem);
    if(rootElem.contentSize() == 0)
      throw new XException("No bajadoc elements!", rootElem);

    // Only this one child is examined, and any further content of the root is ignored.
    XElem contentElem = rootElem.elem(0);
    String content = contentElem.name();

    if("class".equals(content))
    {
      return parseClass(contentElem, docModule);
    }
    else if("package".equals(content))
    {
      return parsePackage(contentElem, docModule);
    }
    else if("module".equals(content))
    {
      return parseModule(contentElem, docModule);
    }
    else if("framework".equals(content))
    {
      return parseFramework(contentElem, docModule);
    }
    else
    {
      throw new XException("Unknown bajadoc content: " + content, contentElem);
    }
  }

  /**
   * Each module listed in a framework becomes a stub. It keeps the name attribute and the
   * element's text as a plain-text description, with empty strings for profile and versions, null
   * packages and types, and no tags. Vendor version, description and tags come from the framework
   * element itself.
   */
  private static FrameworkDoc parseFramework(XElem f, String docModule)
    throws Exception
  {
    XElem[] m = f.elems("module");
    ModuleDoc[] modules = new ModuleDoc[m.length];
    for(int i=0; i<modules.length; ++i)
    {
        String name = m[i].get("name");
        DescriptionPart[] desc = DescriptionPart.makeBasicText(m[i].string());
        // Profile, versions and vendor are blank and the package and class arrays are null here.
        // Code reading these stubs must not expect a full module.
        modules[i] = new ModuleDoc(name, "", "", "", "", docModule, null, null, desc, Tag.none);
    }
    DescriptionPart[] description = getDescription(f);
    String vendorVersion = f.get("vendorVersion");
    Tag[] tags = getTags(f);
    return new FrameworkDoc(modules, vendorVersion, description, tags);
  }

  /**
   * A module document lists its packages and classes as summaries only. Each package gets the
   * module's name and runtime profile, its own description, and empty class, tag and annotation
   * arrays.
   */
  private static ModuleDoc parseModule(XElem moduleElem, String docModule)
    throws Exception
  {
    String module = moduleElem.get("name");
    String profile = moduleElem.get("runtimeProfile");
    String bajaVersion = moduleElem.get("bajaVersion");
    String vendor = moduleElem.get("vendor");
    String vendorVersion = moduleElem.get("vendorVersion");

    XElem[] packageElems = moduleElem.elems("package");
    PackageDoc[] packages = new PackageDoc[packageElems.length];
    for(int i=0; i<packages.length; ++i)
    {
      XElem p = packageElems[i];
      String name = p.get("name");
      DescriptionPart[] summary = getDescription(p);
      packages[i] = new PackageDoc(module, profile, name, docModule, ClassSummary.none, summary, Tag.none, Annotation.none);
    }

    // Class entries are summarised by `parseClassSummary`, so only name, package, category and
    // summary text survive.
    XElem[] classElems = moduleElem.elems("class");
    ClassSummary[] types = new ClassSummary[classElems.length];
    for(int i=0; i<types.length; ++i)
    {
      types[i] = parseClassSummary(classElems[i]);
    }

    DescriptionPart[] description = getDescription(moduleElem);
    Tag[] tags = getTags(moduleElem);

    return new ModuleDoc(module, profile, bajaVersion, vendor, vendorVersion, docModule, packages, types, description, tags);
  }

  /**
   * Module and runtime profile are optional and fall back to null. Classes in the package are
   * reduced to summaries, in document order.
   */
  private static PackageDoc parsePackage(XElem packageElem, String docModule)
    throws Exception
  {
    String module = packageElem.get("module", null);
    String profile = packageElem.get("runtimeProfile", null);
    String name = packageElem.get("name");

    XElem[] classElems = packageElem.elems("class");
    ClassSummary[] classes = new ClassSummary[classElems.length];
    for(int i=0; i<classes.length; ++i)
    {
      classes[i] = parseClassSummary(classElems[i]);
    }

    DescriptionPart[] description = getDescription(packageElem);
    Tag[] tags = getTags(packageElem);
    Annotation[] annotations = getAnnotations(packageElem);

    return new PackageDoc(module, profile, name, docModule, classes, description, tags, annotations);
  }

  /**
   * Builds the short form used in package and module listings. The summary text is derived from
   * the full description by `ClassDoc.parseSummary`.
   */
  private static ClassSummary parseClassSummary(XElem clsElem)
    throws Exception
  {
    String packageName = clsElem.get("packageName");
    String name = clsElem.get("name");

    // Category stays 0 when the element has no category attribute; otherwise the string is mapped
    // by `ClassDoc.stringToCategory`.
    int category = 0;
    String cat = clsElem.get("category", null);
    if(cat != null) category = ClassDoc.stringToCategory(cat);

    DescriptionPart[] description = getDescription(clsElem);
    String summary = ClassDoc.parseSummary(description);

    return new ClassSummary(name, packageName, category, summary);
  }

  /**
   * Reads every part of a full class page in a fixed order: header attributes, type hierarchy,
   * generics, annotations, slots, constructors, methods, fields, enum constants, description and
   * tags. The raw category string then decides which doc class is returned.
   */
  private ClassDoc parseClass(XElem clsElem, String docModule)
    throws Exception
  {
    String module = clsElem.get("module", null);
    String profile = clsElem.get("runtimeProfile", null);
    String packageName = clsElem.get("packageName");
    String name = clsElem.get("name");
    int modifiers = getModifiers(clsElem);
    boolean isInnerClass = clsElem.getb("innerClass", false);
    int category = 0;
    String cat = clsElem.get("category", null);
    if(cat != null) category = ClassDoc.stringToCategory(cat);

    // Each of these wrapper elements is optional; `getExtraTypeInfo` maps a missing one to
    // `JavaType.NONE`.
    JavaType[] ancestors = getExtraTypeInfo(clsElem.elem("ancestors"));
    JavaType[] extenders = getExtraTypeInfo(clsElem.elem("extenders"));
    JavaType[] implementors = getExtraTypeInfo(clsElem.elem("implementors"));

    XElem extendElem = clsElem.elem("extends");
    // Stays null when there is no extends element.
    JavaType superClass = null;
    if(extendElem != null)
    {
      superClass = getType(extendElem);
    }

    // One implements element per interface, each read with `getType`, so order follows the
    // document.
    XElem[] interfaceElems = clsElem.elems("implements");
    JavaType[] interfaces = new JavaType[interfaceElems.length];
    for(int i=0; i<interfaces.length; ++i)
    {
      interfaces[i] = getType(interfaceElems[i]);
    }

    JavaTypeVariable[] params = getTypeParams(clsElem);
    Annotation[] annotations = getAnnotations(clsElem);

    // Properties, actions and topics are read before fields because the field filter below
    // compares names against them.
    XElem[] propertyElems = clsElem.elems("property");
    PropertyDoc[] properties = new PropertyDoc[propertyElems.length];
    for(int i=0; i<properties.length; ++i)
      properties[i] = getProperty(propertyElems[i]);

    XElem[] actionElems = clsElem.elems("action");
    ActionDoc[] actions = new ActionDoc[actionElems.length];
    for(int i=0; i<actions.length; ++i)
      actions[i] = getAction(actionElems[i]);

    XElem[] topicElems = clsElem.elems("topic");
    TopicDoc[] topics = new TopicDoc[topicElems.length];
    for(int i=0; i<topics.length; ++i)
      topics[i] = getTopic(topicElems[i]);

    XElem[] ctorElems = clsElem.elems("constructor");
    ConstructorDoc[] constructors = new ConstructorDoc[ctorElems.length];
    for(int i=0; i<constructors.length; ++i)
      constructors[i] = getConstructor(ctorElems[i]);

    XElem[] methodElems = clsElem.elems("method");
    MethodDoc[] methods = new MethodDoc[methodElems.length];
    for(int i=0; i<methods.length; ++i)
      methods[i] = getMethod(methodElems[i]);

    // Field elements are split into two sets: ordinary fields and enum constants marked with an
    // enum attribute.
    XElem[] allFields = clsElem.elems("field");

    // Keeps a field only if it is not an enum constant and no property, action or topic has the
    // same name. For example, a property named count hides a field named count, so the member is
    // listed once.
    XElem[] fieldElems = Arrays.stream(allFields)
        .filter(x -> !x.getb("enum", false))
        .filter(x -> {
          String fieldName = x.get("name");
          return !Arrays.stream(properties).filter(prop -> prop.name().equals(fieldName)).findAny().isPresent()
              && !Arrays.stream(actions).filter(prop -> prop.name().equals(fieldName)).findAny().isPresent()
              && !Arrays.stream(topics).filter(prop -> prop.name().equals(fieldName)).findAny().isPresent();
        })
        .toArray(XElem[]::new);

    FieldDoc[] fields = new FieldDoc[fieldElems.length];
    for(int i=0; i<fields.length; ++i)
      fields[i] = getField(fieldElems[i]);

    // enums use same field syntax, just with "enum" attribute
    XElem[] enumElems = Arrays.stream(allFields)
        .filter(x -> x.getb("enum", false))
        .toArray(XElem[]::new);

    FieldDoc[] enums = new FieldDoc[enumElems.length];
    for(int i=0; i<enums.length; ++i)
      enums[i] = getField(enumElems[i]);

    DescriptionPart[] description = getDescription(clsElem);
    Tag[] tags = getTags(clsElem);

    // Tests the raw attribute string, not the numeric category. Only "annotation" reads
    // annotationElement children and yields an `AnnotationTypeDoc`; every other category gets a
    // plain `ClassDoc`.
    if("annotation".equals(cat))
    {
      XElem[] annotationElems = clsElem.elems("annotationElement");
      AnnotationElementDoc[] elements = new AnnotationElementDoc[annotationElems.length];
      for(int i=0; i<elements.length; ++i)
        elements[i] = getAnnotationElement(annotationElems[i]);

      return new AnnotationTypeDoc(module, profile, name, packageName, docModule, modifiers,
        superClass, interfaces, params, ancestors, extenders, implementors,
        properties, actions, topics, fields, enums, constructors, methods,
        elements, ClassDoc.none, category, isInnerClass, description, tags, annotations);
    }

    return new ClassDoc(module, profile, name, packageName, docModule, modifiers,
      superClass, interfaces, params, ancestors, extenders, implementors,
      properties, actions, topics, fields, enums, constructors, methods, ClassDoc.none,
      category, isInnerClass, description, tags, annotations);
  }

  /**
   * Each type child is treated as a wrapper: `getType` returns the first type-like element nested
   * inside it. A wrapper with none yields a null entry.
   */
  JavaType[] getExtraTypeInfo(XElem extra)
    throws Exception
  {
    if(extra == null) return JavaType.NONE;

    XElem[] xt = extra.elems("type");
    JavaType[] types = new JavaType[xt.length];
    for(int i=0; i<xt.length; ++i)
    {
      types[i] = getType(xt[i]);
    }
    return types;
  }

  private PropertyDoc getProperty(XElem elem)
    throws Exception
  {
    String name = elem.get("name");
    // Slot flags arrive as a string attribute and are decoded into an int by
    // `Flags.decodeFromString`.
    int flags = Flags.decodeFromString(elem.get("flags"));
    JavaType type = getType(elem);
    DescriptionPart[] description = getDescription(elem);
    Tag[] tags = getTags(elem);
    return new PropertyDoc(name, flags, type, description, tags);
  }

  /**
   * An action takes at most one argument, so only the first parameter element is kept and null
   * means no argument. A return element is required; `getReturns` throws without one.
   */
  private ActionDoc getAction(XElem elem)
    throws Exception
  {
    String name = elem.get("name");
    int flags = Flags.decodeFromString(elem.get("flags"));
    Parameter[] params = getParams(elem);
    Parameter param = params.length == 0 ? null : params[0];
    Returns returns = getReturns(elem);
    DescriptionPart[] description = getDescription(elem);
    Tag[] tags = getTags(elem);
    return new ActionDoc(name, flags, param, returns, description, tags);
  }

  /**
   * A topic must carry an eventType element. Without one, an `XException` naming the topic is
   * thrown.
   */
  private TopicDoc getTopic(XElem elem)
    throws Exception
  {
    String name = elem.get("name");
    int flags = Flags.decodeFromString(elem.get("flags"));
    XElem typeElem = elem.elem("eventType");
    if(typeElem == null)
      throw new XException("Missing eventType element on topic: " + name, elem);
    JavaType eventType = getType(typeElem);
    DescriptionPart[] description = getDescription(elem);
    Tag[] tags = getTags(elem);
    return new TopicDoc(name, flags, eventType, description, tags);
  }

  /**
   * Constructors have no return or type parameters. Varargs defaults to false when the isVarargs
   * attribute is absent.
   */
  private ConstructorDoc getConstructor(XElem elem)
    throws Exception
  {
    String name = elem.get("name");
    int mods = getModifiers(elem);
    Parameter[] params = getParams(elem);
    Throws[] throwTypes = getThrows(elem);
    boolean varargs = elem.getb("isVarargs", false);
    Annotation[] annotations = getAnnotations(elem);
    DescriptionPart[] description = getDescription(elem);
    Tag[] tags = getTags(elem);
    return new ConstructorDoc(name, mods, varargs, params, throwTypes, description, tags, annotations);
  }

  /**
   * Methods need a return element, because `getReturns` throws if it is missing. Type parameters,
   * annotations, parameters and throws may all be absent.
   */
  private MethodDoc getMethod(XElem elem)
    throws Exception
  {
    String name = elem.get("name");
    int mods = getModifiers(elem);
    JavaTypeVariable[] typeParams = getTypeParams(elem);
    Annotation[] annotations = getAnnotations(elem);
    Parameter[] params = getParams(elem);
    Throws[] throwTypes = getThrows(elem);
    Returns returns = getReturns(elem);
    boolean varargs = elem.getb("isVarargs", false);
    DescriptionPart[] description = getDescription(elem);
    Tag[] tags = getTags(elem);
    return new MethodDoc(name, mods, varargs, typeParams, params, throwTypes, returns, description, tags, annotations);
  }

  /**
   * The field type is the first type-like child of the field element, or null if there is none.
   */
  private FieldDoc getField(XElem elem)
    throws Exception
  {
    String name = elem.get("name");
    int mods = getModifiers(elem);
    JavaType type = getType(elem);
    Annotation[] annotations = getAnnotations(elem);
    DescriptionPart[] description = getDescription(elem);
    Tag[] tags = getTags(elem);
    return new FieldDoc(name, mods, type, description, tags, annotations);
  }

  /**
   * Annotation members reuse the return element for their type. The default value is optional and
   * stays null when absent. Annotations on the member itself are not read and are set to none.
   */
  private AnnotationElementDoc getAnnotationElement(XElem elem)
    throws Exception
  {
    String name = elem.get("name");
    int mods = getModifiers(elem);
    Returns returns = getReturns(elem);
    DescriptionPart[] description = getDescription(elem);
    Tag[] tags = getTags(elem);

    AnnotationValue def = null;
    XElem defElem = elem.elem("defaultValue");
    if(defElem != null) def = getAnnotationValue(defElem);
    return new AnnotationElementDoc(name, mods, returns, description, tags, Annotation.none, def);
  }

  /**
   * Uses only the first annotationValue child and returns null when there is none.
   */
  private static AnnotationValue getAnnotationValue(XElem elem)
    throws Exception
  {
    AnnotationValue[] vals = getAnnotationValues(elem);
    return vals.length > 0 ? vals[0] : null;
  }

  /**
   * Builds one value per annotationValue child, chosen by its kind attribute and recursing for
   * arrays. A kind outside the five cases leaves a null entry. A missing kind makes the String
   * switch throw a `NullPointerException`.
   */
  private static AnnotationValue[] getAnnotationValues(XElem elem)
    throws Exception
  {
    AnnotationValue[] values;
    XElem[] valueElems = elem.elems("annotationValue");
    values = new AnnotationValue[valueElems.length];

    for(int i=0; i<values.length; ++i)
    {
      switch (valueElems[i].get("kind"))
      {
        case "type":
          JavaType t = getType(valueElems[i]);
          values[i] = AnnotationValue.makeForType(t);
          break;
        case "annotation":
          // The value element holds a nested annotation element. Index 0 takes the first one and
          // fails with an index error if none is present.
          values[i] = AnnotationValue.makeForAnnotation(getAnnotations(valueElems[i])[0]);
          break;
        case "expr":
          // An expression value keeps the text of the expression child as written, without
          // evaluating it.
          values[i] = AnnotationValue.makeForExpression(valueElems[i].elem("expression").string());
          break;
        case "array":
          XElem arrayElem = valueElems[i].elem("elementArray");
          // Recurses into the elementArray child. For example, an array holding two
          // annotationValue children gives an array value with two entries, each built by this
          // same switch.
          values[i] = AnnotationValue.makeForArray(getAnnotationValues(arrayElem));
          break;
        case "enum":
          // An enum value needs both an enumField child for the constant name and a type child for
          // the enum type.
          String field = valueElems[i].elem("enumField").get("name");
          t = getType(valueElems[i]);
          values[i] = AnnotationValue.makeForEnum(t, field);
          break;
      }
    }
    return values;
  }

  /**
   * Shared empty result, so elements without type parameters do not each allocate a new array.
   */
  private static final JavaTypeVariable[] EMPTY_TYPE_PARAMS = new JavaTypeVariable[0];

  /**
   * Reads typeVariable children of an optional typeParameters wrapper. A missing wrapper and an
   * empty wrapper both return the shared empty array.
   */
  private static JavaTypeVariable[] getTypeParams(XElem elem)
    throws Exception
  {
    XElem paramSetElem = elem.elem("typeParameters");
    if(paramSetElem != null)
    {
      XElem[] paramElems = paramSetElem.elems("typeVariable");
      if(paramElems.length > 0)
      {
        JavaTypeVariable[] params = new JavaTypeVariable[paramElems.length];
        for(int i=0; i<params.length; ++i)
        {
          String className = paramElems[i].get("class");
          // Dimension defaults to 0, meaning not an array.
          int dim = paramElems[i].geti("dimension", 0);
          Annotation[] annotations = getAnnotations(paramElems[i]);
          params[i] = getTypeVariableJavaType(className, dim, paramElems[i], annotations);
        }
        return params;
      }
    }

    return EMPTY_TYPE_PARAMS;
  }

  /**
   * Returns a fresh, possibly empty, array. Each annotation's type is its first type-like child,
   * and each elementValue child pairs a name with its first value; a missing value gives null.
   */
  private static Annotation[] getAnnotations(XElem elem)
    throws Exception
  {
    XElem[] annotationElems = elem.elems("annotation");
    Annotation[] annotations = new Annotation[annotationElems.length];
    for(int i=0; i<annotationElems.length; ++i)
    {
      JavaType type = getType(annotationElems[i]);
      XElem[] valueElems = annotationElems[i].elems("elementValue");
      AnnotationElement[] elems = new AnnotationElement[valueElems.length];
      for(int j=0; j<valueElems.length; ++j)
      {
        elems[j] = new AnnotationElement(valueElems[j].get("name"), getAnnotationValue(valueElems[j]));
      }
      annotations[i] = new Annotation(type, elems);
    }
    return annotations;
  }

  /**
   * Requires a return element and throws an `XException` quoting the owning element when it is
   * missing. The return type and its description both come from that child.
   */
  private Returns getReturns(XElem elem)
    throws Exception
  {
    XElem returnsElem = elem.elem("return");
    if(returnsElem == null)
      throw new XException("Missing return element: " + elem, elem);
    JavaType returnType = getType(returnsElem);
    DescriptionPart[] returnDescription = getDescription(returnsElem);
    return new Returns(returnType, returnDescription);
  }

  /**
   * Parameters keep document order, which is the signature order. Each carries its own type,
   * description and annotations.
   */
  private Parameter[] getParams(XElem elem)
    throws Exception
  {
    XElem[] paramElems = elem.elems("parameter");
    Parameter[] params = new Parameter[paramElems.length];
    for(int i=0; i<params.length; ++i)
    {
      String name = paramElems[i].get("name");
      JavaType type = getType(paramElems[i]);
      DescriptionPart[] description = getDescription(paramElems[i]);
      Annotation[] annotations = getAnnotations(paramElems[i]);
      params[i] = new Parameter(name, type, description, annotations);
    }
    return params;
  }

  private Throws[] getThrows(XElem elem)
    throws Exception
  {
    XElem[] exceptionElems = elem.elems("throws");
    // Returns the shared `Throws.none` instead of allocating when nothing is thrown.
    if(exceptionElems.length == 0) return Throws.none;
    Throws[] exceptions = new Throws[exceptionElems.length];
    for(int i=0; i<exceptions.length; ++i)
    {
      JavaType type = getType(exceptionElems[i]);
      DescriptionPart[] description = getDescription(exceptionElems[i]);
      exceptions[i] = new Throws(type, description);
    }
    return exceptions;
  }

  /**
   * Takes the first type-like child of the element, ignoring siblings such as description or
   * annotation. Returns null when there is no such child.
   */
  private static JavaType getType(XElem elem)
    throws Exception
  {
    JavaType[] types = getTypes(elem.elems());
    return types.length > 0 ? types[0] : null;
  }

  /**
   * Keeps only the four element names that describe types, so description, annotation and other
   * children never reach the type switch.
   */
  private static XElem[] filterTypeElements(XElem[] elems)
  {
    return Arrays.stream(elems).filter(x -> isJavaTypeElement(x)).toArray(XElem[]::new);
  }

  private static boolean isJavaTypeElement(XElem elem)
  {
    String name = elem.name();
    return "type".equals(name) || "parameterizedType".equals(name) || "wildcardType".equals(name) || "typeVariable".equals(name);
  }

  /**
   * Maps each type-like element to a `JavaType`, recursing for type arguments and bounds. Null or
   * empty input, or input with no type-like elements, returns `JavaType.NONE`. Class, dimension
   * and annotations are read for every kind before the switch.
   */
  private static JavaType[] getTypes(XElem[] elems)
    throws Exception
  {
    if(elems == null || elems.length == 0) return JavaType.NONE;
    XElem[] typeElems = filterTypeElements(elems);
    if(typeElems.length == 0) return JavaType.NONE;
    JavaType[] types = new JavaType[typeElems.length];
    for(int i=0; i<typeElems.length; ++i)
    {
      XElem elem = typeElems[i];
      final String className = elem.get("class");
      final String module = elem.get("module", null);
      final String profile = elem.get("profile", null);
      // Dimension defaults to 0; for example, dimension 2 on class int stands for `int[][]`.
      final int dim = elem.geti("dimension", 0);
      Annotation[] annotations = getAnnotations(elem);

      switch(elem.name())
      {
        case "parameterizedType":
        {
          // Expects an args child whose type elements become the type arguments, in order. For
          // example, `Map<String, Integer>` gives two args built recursively by this method.
          JavaType[] args = getTypes(elem.elem("args").elems());
          types[i] = new ParameterizedJavaType(className, dim, args, annotations);
          break;
        }
        case "wildcardType":
          types[i] = getWildcardType(className, dim, elem, annotations);
          break;
        case "typeVariable":
          types[i] = getTypeVariableJavaType(className, dim, elem, annotations);
          break;
        case "type":
          types[i] = new JavaType(className, dim, annotations);
          break;
        default:
          // Input is pre-filtered to the four names handled above, so this branch only guards the
          // switch.
          throw new XException("Unexpected type element", elem);
      }
    }
    return types;
  }

  /**
   * Bounds are optional: with a bounds child the variable gets its bound types, and without one
   * the bounds are left out. The description is read from the variable element itself.
   */
  private static JavaTypeVariable getTypeVariableJavaType(String className, int dim, XElem elem, Annotation[] annotations)
    throws Exception
  {
    XElem boundsElem = elem.elem("bounds");
    DescriptionPart[] desc = getDescription(elem);
    return boundsElem != null ?
      new JavaTypeVariable(className, dim, getTypes(boundsElem.elems()), desc, annotations)
      :
      new JavaTypeVariable(className, dim, desc, annotations);
  }

  /**
   * A wildcard without bounds is the plain unbounded form. With bounds, the kind attribute must be
   * "extends" or "super", for example `? extends Number`. A missing or other kind throws an
   * `XException`.
   */
  private static WildcardJavaType getWildcardType(String className, int dim, XElem elem, Annotation[] annotations)
    throws Exception
  {
    XElem boundsElem = elem.elem("bounds");
    if(boundsElem != null)
    {
      String kind = boundsElem.get("kind");
      if(kind != null)
      {
        JavaType[] bounds = getTypes(boundsElem.elems());
        if("extends".equals(kind))
        {
          return WildcardJavaType.makeExtendsBounded(className, dim, bounds, annotations);
        }
        else if("super".equals(kind))
        {
          return WildcardJavaType.makeSuperBounded(className, dim, bounds, annotations);
        }
        else
        {
          throw new XException("Unknown value for bounds kind attribute", boundsElem);
        }
      }
      else
      {
        throw new XException("Expected bounds kind attribute", boundsElem);
      }
    }
    else
    {
      return WildcardJavaType.make(className, dim, annotations);
    }
  }

  /**
   * ORs one `java.lang.reflect.Modifier` bit per boolean attribute, with absent attributes
   * counting as false. For example, public, static and final give 1 | 8 | 16 = 25.
   */
  private static int getModifiers(XElem elem)
    throws Exception
  {
    int mods = 0;
    if(elem.getb("public", false))       mods |= Modifier.PUBLIC;
    if(elem.getb("protected", false))    mods |= Modifier.PROTECTED;
    if(elem.getb("private", false))      mods |= Modifier.PRIVATE;
    if(elem.getb("abstract", false))     mods |= Modifier.ABSTRACT;
    if(elem.getb("static", false))       mods |= Modifier.STATIC;
    if(elem.getb("final", false))        mods |= Modifier.FINAL;
    if(elem.getb("interface", false))    mods |= Modifier.INTERFACE;
    if(elem.getb("transient", false))    mods |= Modifier.TRANSIENT;
    if(elem.getb("native", false))       mods |= Modifier.NATIVE;
    if(elem.getb("synchronized", false)) mods |= Modifier.SYNCHRONIZED;
    if(elem.getb("volatile", false))     mods |= Modifier.VOLATILE;
    return mods;
  }

  /**
   * Uses the description child when present, or the shared empty `DescriptionPart.none`.
   */
  private static DescriptionPart[] getDescription(XElem elem)
  {
    XElem descriptionElem = elem.elem("description");
    if(descriptionElem != null)
    {
      return getDescriptionParts(descriptionElem);
    }
    return DescriptionPart.none;
  }

  /**
   * A tag's own content is its description, with no nested description element. Returns the shared
   * `Tag.none` when there are no tag children.
   */
  private static Tag[] getTags(XElem elem)
  {
    XElem[] tagElems = elem.elems("tag");
    if(tagElems.length == 0) return Tag.none;
    Tag[] tags = new Tag[tagElems.length];
    for(int i=0; i<tags.length; ++i)
    {
      String name = tagElems[i].get("name");
      DescriptionPart[] description = getDescriptionParts(tagElems[i]);
      tags[i] = new Tag(name, description);
    }
    return tags;
  }

  /**
   * Walks content nodes in order. Text becomes text parts, and a see element becomes a link when
   * it has a ref, or plain text otherwise. Any other element is dropped with its text. For
   * example, "Uses <see ref='x'>Foo</see> here" gives text, link, text.
   */
  private static DescriptionPart[] getDescriptionParts(XElem elem)
  {
    if(elem != null && elem.contentSize() != 0)
    {
      ArrayList<DescriptionPart> parts = new ArrayList<>();
      for(int i=0; i<elem.contentSize(); ++i)
      {
        final XContent content = elem.content(i);
        if(content instanceof XText)
        {
          parts.add(DescriptionPart.makeText(((XText)content).string()));
        }
        else if(content instanceof XElem)
        {
          XElem elemContent = (XElem)content;
          if("see".equals(elemContent.name()))
          {
            String ref = elemContent.get("ref", null);
            if(ref != null)
              parts.add(DescriptionPart.makeLink(elemContent.string(), ref));
            else
              parts.add(DescriptionPart.makeText(elemContent.string()));
          }
        }
      }
      return parts.toArray(new DescriptionPart[0]);
    }
    return DescriptionPart.none;
  }

  /**
   * Command-line check that parses one file and dumps it. The cast means only class documents can
   * be dumped; other kinds fail, are printed, and exit with status 1.
   */
  public static void main(String[] args) 
  {
    if(args.length < 1)
    {
      System.out.println("usage: BajadocParser <bajadocFile>");
      return;
    }
    
    File file = new File(args[0]);
    FileInputStream in = null;
    try
    {
      in = new FileInputStream(file);
      // Uses a fixed doc module name because a plain file has no zip space to supply one.
      ClassDoc doc = (ClassDoc) new BajadocParser().parse(in, "test-doc");
      in.close();
      doc.dump();
    }
    catch(FileNotFoundException e) 
    {
      e.printStackTrace();
      System.exit(1);
    }
    catch(Exception e) 
    {
      e.printStackTrace();
      System.exit(1);
    }
  }
}
