/*
 * Extends the base slot mode to write extra Java source through the CodeGenerator g. Every method
 * only prints text to g, and values read from annotations are spliced in unchecked. getType and
 * typeDeclaration change how the generated class declares its type. propertyBlock turns Cursor,
 * LinkedCursor and Index annotations into accessor methods, wrapper classes and a static index
 * table. property turns a Ref annotation on one property into a resolve method.
 */
package com.tridium.slottool.mode;

import com.tridium.slottool.CodeGenerator;
import com.tridium.slottool.parsers.baja.AstAnnotation;
import com.tridium.slottool.parsers.baja.AstJavaExpressionList;
import com.tridium.slottool.parsers.baja.AstProperty;
import com.tridium.slottool.parsers.baja.AstPropertyBlock;

/**
 * Orion generator mode.  This mode supports the following
 * extended features:
 * <ul>
 * <li>Orion constants: TYPE is resolved from the space and
 *     an ORION_TYPE constant is declared</li>
 * <li>@Cursor annotation</li>
 * <li>@LinkedCursor annotation</li>
 * <li>@Index annotation</li>
 * <li>@Ref annotation</li>
 * </ul>
 */
public class Orion
  extends SlotMode
{

////////////////////////////////////////////////////////////////
// Slot Definitions
////////////////////////////////////////////////////////////////

  public String getType()
  {
    // Replaces the base mode's plain "TYPE" expression with source text that passes TYPE to
    // getTypeFromSpace; the string is emitted as code, not evaluated here.
    return "getTypeFromSpace(TYPE)";
  }

  public void typeDeclaration(CodeGenerator g)
  {
    // The base mode prints nothing here, so this single line is the only type declaration added.
    g.println("public static final OrionType ORION_TYPE = (OrionType)TYPE;");
  }

  /**
   * Sections always come out in the order Cursors, Linked Cursors, Indexes, and each one appears
   * only when the block has at least one annotation of that name.
   */
  public void propertyBlock(CodeGenerator g, AstPropertyBlock node)
  {
    // Cursors
    AstAnnotation[] cursors = node.getAnnotations("Cursor");
    // With no Cursor annotations, neither the divider nor the blank line is printed.
    if (cursors.length > 0)
    {
      g.printDivider("Cursors");
      g.println();
      for (int i=0; i<cursors.length; ++i)
        cursor(g, cursors[i]);
    }

    // Linked Cursors
    AstAnnotation[] lcursors = node.getAnnotations("LinkedCursor");
    if (lcursors.length > 0)
    {
      g.printDivider("Linked Cursors");
      g.println();
      for (int i=0; i<lcursors.length; ++i)
        linkedCursor(g, lcursors[i]);
    }

    // Indexes
    AstAnnotation[] indexes = node.getAnnotations("Index");
    if (indexes.length > 0)
    {
      g.printDivider("Indexes");
      g.println();
      // The generated getter returns the one static array, so every instance of the generated
      // class shares the same Index objects.
      g.println("public Index[] getIndexes() { return INDEXES; }");
      g.println("private static final Index[] INDEXES = new Index[]");
      g.println("{");
      // Each entry printed by index() ends in a comma; Java accepts a trailing comma before the
      // closing brace of an array initializer.
      for(int i=0; i<indexes.length; ++i)
        index(g, indexes[i]);
      g.println("};");
    }

  }

  /**
   * Writes one array entry, for example "new Index("byId", true, BClustered.unspecified, new
   * Property[] { a, b }, new boolean[2])," when there are two field expressions a and b and no
   * clustered value.
   */
  private void index(CodeGenerator g, AstAnnotation node)
  {
    String name = node.getValue("name").toString();
    // "name" and "unique" must both be present, since toString on a missing value throws
    // NullPointerException; the text of unique is copied raw into the entry.
    String unique = node.getValue("unique").toString();

    Object clustered = node.getValue("clustered");
    // An absent "clustered" value keeps unspecified; only the texts "true" and "false" are
    // accepted, and anything else throws.
    String clustered2 = "BClustered.unspecified";
    if (clustered != null)
    {
      if (clustered.toString().equals("true")) clustered2 = "BClustered.clustered";
      else if (clustered.toString().equals("false")) clustered2 = "BClustered.nonClustered";
      else throw new IllegalStateException("unknown clustered: "+clustered);
    }

    // The "fields" value must be an expression list, or this cast throws ClassCastException.
    AstJavaExpressionList fields = (AstJavaExpressionList)node.getValue("fields");

    StringBuffer fieldsExp = new StringBuffer();
    for(int i=0; i<fields.size(); ++i)
    {
      // Separators go only between items, so a single field gives "{ a }" with no stray comma.
      if (i > 0) fieldsExp.append(", ");
      fieldsExp.append(fields.get(i));
    }

    // The boolean array is sized to the field count, and the generated Java fills it with false.
    g.println(
        "  new Index(\"" + name + '"'
      + ", "   + unique
      + ", "   + clustered2
      + ", "   + "new Property[] { " + fieldsExp.toString() + " }, "
      + "new boolean[" + fields.size() + "]"
      + "),");
  }

  /**
   * For name=Points, type=BPoint and ref=parent, this emits getPoints(OrionSession), which selects
   * BPoint objects whose parent property equals BRef.make(this) and wraps them in PointsCursor.
   */
  private void cursor(CodeGenerator g, AstAnnotation node)
  {
    String name = node.getValue("name").toString();
    String type = node.getValue("type").toString();
    String ref  = node.getValue("ref").toString();

    g.println("/**");
    g.println(" * Get all objects of type '" + type + "' that are associated with this object.");
    g.println(" */");
    g.println("public " + name + "Cursor get" + name + "(OrionSession session)");
    g.println("{");
    g.println("  return new " + name + "Cursor(");
    g.println("    session.select(");
    g.println("      " + type + ".ORION_TYPE,");
    g.println("      new PropertyValue(");
    g.println("        " + type + "." + ref + ",");
    g.println("        BRef.make(this))));");
    g.println("}");
    g.println();

    // The wrapper class is emitted right after its accessor, so every cursor annotation yields
    // exactly one method and one class.
    cursorClass(g, name, type);
  }

  /**
   * Has the same output shape as cursor(), but the query is session.linkedScan over this object,
   * the link type's ORION_TYPE and the target type's ORION_TYPE.
   */
  private void linkedCursor(CodeGenerator g, AstAnnotation node)
  {
    String name = node.getValue("name").toString();
    String type = node.getValue("type").toString();
    String link = node.getValue("link").toString();

    g.println("/**");
    g.println(" * Get all objects of type '" + type + "' that are associated with this object.");
    g.println(" */");
    g.println("public " + name + "Cursor get" + name + "(OrionSession session)");
    g.println("{");
    g.println("  return new " + name + "Cursor(");
    g.println("    session.linkedScan(");
    g.println("      this,");
    g.println("      " + link + ".ORION_TYPE,");
    g.println("      " + type + ".ORION_TYPE));");
    g.println("}");
    g.println();
    cursorClass(g, name, type);
  }

  private void cursorClass(CodeGenerator g, String name, String type)
  {
    // The generated class forwards every OrionCursor method to the wrapped cursor and adds one
    // getter typed to the target.
    g.println("public static class " + name + "Cursor implements OrionCursor");
    g.println("{");
    // The private constructor means only the enclosing generated class can build the wrapper.
    g.println("  private " + name + "Cursor(OrionCursor cursor) { this.cursor = cursor; }");
    g.println("  private final OrionCursor cursor;");
    g.println();
    g.println("  public Context getContext()      { return cursor.getContext();    }");
    g.println("  public OrionType getOrionType()  { return cursor.getOrionType();  }");
    g.println("  public BIOrionObject[] toArray() { return cursor.toArray();       }");
    g.println("  public boolean next()            { return cursor.next();          }");
    g.println("  public boolean nextComponent()   { return cursor.nextComponent(); }");
    g.println("  public boolean next(Class cls)   { return cursor.next(cls);       }");
    g.println("  public BObject get()             { return cursor.get();           }");
    g.println("  public OrionSession getSession() { return cursor.getSession();    }");
    g.println("  public void close()              { cursor.close();                }");
    g.println();
    // The getter name drops the first character of the type, so "BPoint" gives getPoint(); an
    // empty type makes substring throw.
    g.println("  public " + type + " get" + type.substring(1) + "() { return (" + type + ") cursor.get(); }");
    g.println("}");
  }

  public void property(CodeGenerator g, AstProperty node)
  {
    AstAnnotation[] refs = node.getAnnotations("Ref");
    // Properties without a Ref annotation get no extra output.
    if (refs.length == 0) return;
    if (refs.length > 1) throw new IllegalStateException("More than one 'Ref' annotation encountered on a property.");

    AstAnnotation ann = refs[0];

    // AstAnnotation stores the argument of the single-argument form under "value", so @Ref(X) and
    // @Ref(value=X) both work here.
    String targetType = ann.getValue("value").toString();
    String baseName = g.getJavaFile().getName();
    // The @see target is the generated class qualified by its package name, followed by # and the
    // property name.
    String baseQualifiedName = g.getJavaFile().getPackageName() + "." + baseName;
    String propertyName = node.getName();
    String getterName = "get" + node.getMethodizedName();
    // The getter and resolve names use the same methodized name, so the generated resolve method
    // calls the property's own getter.
    String resolveName = "resolve" + node.getMethodizedName();

    g.println();
    g.println("/**");
    g.println(" * Resolve the <code>" + propertyName + "</code> property.");
    g.println(" * @see " + baseQualifiedName + "#" + propertyName);
    g.println(" */");
    g.println("public " + targetType + " " + resolveName + "(OrionSession session)");
    g.println("{");
    g.println("  return (" + targetType + ")" + getterName + "().getTarget(session);");
    g.println("}");
  }




}
