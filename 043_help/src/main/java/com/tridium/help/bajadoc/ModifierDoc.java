/*
 * Wraps a java.lang.reflect.Modifier bit mask for documented elements. It gives one test per
 * modifier and a renderer that turns the mask into source-style keywords. The mask is final and
 * set only by the constructor. MethodDoc reuses the static renderer with altered masks.
 */
package com.tridium.help.bajadoc;

import java.lang.reflect.Modifier;

/**
 * Documentation with java modifiers.
 */
public abstract class ModifierDoc extends Doc
{
  protected ModifierDoc(int modifiers, DescriptionPart[] description, Tag[] tags, Annotation[] annotations)
  {
    super(description, tags, annotations);
    this.modifiers = modifiers;
  }

////////////////////////////////////////////////////////////////
// Modifiers
////////////////////////////////////////////////////////////////

  public int modifiers()            { return modifiers; }
  public boolean isPublic()         { return Modifier.isPublic(modifiers); }
  public boolean isProtected()      { return Modifier.isProtected(modifiers); }
  public boolean isPrivate()        { return Modifier.isPrivate(modifiers); }
  /**
   * Package-private means none of the three access bits is set, for example a mask holding only
   * STATIC.
   */
  public boolean isPackagePrivate() { return !isPublic() && !isProtected() && !isPrivate(); }
  public boolean isAbstract()       { return Modifier.isAbstract(modifiers); }
  public boolean isInterface()      { return Modifier.isInterface(modifiers); }
  public boolean isFinal()          { return Modifier.isFinal(modifiers); }
  public boolean isStatic()         { return Modifier.isStatic(modifiers); }
  public boolean isTransient()      { return Modifier.isTransient(modifiers); }
  public boolean isVolatile()       { return Modifier.isVolatile(modifiers); }
  public boolean isNative()         { return Modifier.isNative(modifiers); }
  public boolean isSynchronized()   { return Modifier.isSynchronized(modifiers); }

  /**
   * Keywords come in a fixed order: access first, then abstract, final, static, transient,
   * volatile, native and synchronized. Each is followed by a space so the result joins to the next
   * text. Example: PUBLIC|STATIC|FINAL gives "public final static ". A zero mask gives "", and
   * interface or strict bits are not rendered.
   */
  public static String modifiersToString(int flags)
  {
    StringBuilder s = new StringBuilder();
    if (Modifier.isPrivate(flags))   s.append("private ");
    if (Modifier.isProtected(flags)) s.append("protected ");
    if (Modifier.isPublic(flags))    s.append("public ");
    if (Modifier.isAbstract(flags))  s.append("abstract ");
    if (Modifier.isFinal(flags))     s.append("final ");
    if (Modifier.isStatic(flags))    s.append("static ");
    if (Modifier.isTransient(flags)) s.append("transient ");
    if (Modifier.isVolatile(flags))  s.append("volatile ");
    if (Modifier.isNative(flags))    s.append("native ");
    if (Modifier.isSynchronized(flags)) s.append("synchronized ");
    return s.toString();
  }

  /**
   * Renders this element's own mask with the static method.
   */
  public String modifiersToString()
  {
    return modifiersToString(modifiers);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected final int modifiers;
}
