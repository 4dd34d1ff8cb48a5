/*
 * Turns an array of Java type descriptions into a stream of text pieces passed to a callback, so
 * the caller can render a type list and link its named parts. Both public entry points share one
 * recursive walk and differ only in the angle-bracket strings, which are escaped for HTML or left
 * literal for plain text. Each piece arrives with the type it names, or with an empty Optional for
 * punctuation, separators and keywords.
 */
package com.tridium.help.bajadoc.util;

import com.tridium.help.bajadoc.JavaType;
import com.tridium.help.bajadoc.JavaTypeVariable;
import com.tridium.help.bajadoc.ParameterizedJavaType;
import com.tridium.help.bajadoc.WildcardJavaType;

import java.util.Optional;
import java.util.function.BiConsumer;

public final class TypeNameFormatter
{
  private TypeNameFormatter() {}

  public static void formatHtml(JavaType[] types, String sep,
                                boolean expandTypeVars,
                                BiConsumer<String, Optional<JavaType>> fn)
  {
    buildTypeDisplayString(types, sep, "&lt;", "&gt;", expandTypeVars, fn);
  }

  public static void formatPlain(JavaType[] types, String sep,
                                 boolean expandTypeVars,
                                 BiConsumer<String, Optional<JavaType>> fn)
  {
    buildTypeDisplayString(types, sep, "<", ">", expandTypeVars, fn);
  }

  /**
   * Recurses into wildcard bounds, type arguments and variable bounds, and every nested call
   * passes expandTypeVars as false, so a type variable's bounds are printed only at the top level.
   * For Map<K, ? extends V> in plain mode, the callback receives Map (with its type), then <, K,
   * ", ", ?, " extends ", V and >.
   */
  private static void buildTypeDisplayString(JavaType[] types, String sep, String lt, String gt, boolean expandTypeVars, BiConsumer<String, Optional<JavaType>> fn)
  {
    for (int i = 0; i < types.length; i++)
    {
      JavaType t = types[i];
      if (i > 0)
        fn.accept(sep, Optional.empty());

      if (t instanceof WildcardJavaType)
      {
        WildcardJavaType w = (WildcardJavaType)t;
        fn.accept("?", Optional.empty());
        // Super bounds take precedence over extends bounds, and a wildcard with neither emits just
        // ?.
        if (w.hasSuperBounds())
        {
          fn.accept(" super ", Optional.empty());
          buildTypeDisplayString(w.getSuperBounds(), " & ", lt, gt, false, fn);
        }
        else if (w.hasExtendsBounds())
        {
          fn.accept(" extends ", Optional.empty());
          buildTypeDisplayString(w.getExtendsBounds(), " & ", lt, gt, false, fn);
        }
      }
      else if (t instanceof ParameterizedJavaType)
      {
        ParameterizedJavaType p = (ParameterizedJavaType)t;
        fn.accept(p.name(), Optional.of(p));
        JavaType[] args = p.getArguments();
        if (args.length > 0)
        {
          fn.accept(lt, Optional.empty());
          buildTypeDisplayString(p.getArguments(), ", ", lt, gt, false, fn); // don't print declarations for use of type var
          fn.accept(gt, Optional.empty());
        }
      }
      else if (t instanceof JavaTypeVariable)
      {
        JavaTypeVariable v = (JavaTypeVariable)t;
        fn.accept(v.name(), Optional.of(v));
        // if we are asked to expand the generic type, print out the bounds
        if (expandTypeVars && v.hasBounds())
        {
          fn.accept(" extends ", Optional.empty());
          buildTypeDisplayString(v.getBounds(), " & ", lt, gt, false, fn);
        }
      }
      else
        fn.accept(t.name(), Optional.of(t));
    }
  }
}
