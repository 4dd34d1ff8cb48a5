package com.tridium.bql;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.baja.sys.Type;

/**
 * FunctionUtil finds the methods and aggregate definitions that BQL
 * function calls name. Names match without regard to case.
 */
public class FunctionUtil
{
  /**
   * The public static Type[] field of the class that defines the aggregate
   * of that name, or null when the name is no aggregate.
   */
  public static Field getAggregateDef(Class<?> cls, String name)
  {
    for (Field f : cls.getFields())
      if (f.getName().equalsIgnoreCase(name) && Modifier.isStatic(f.getModifiers()) && f.getType() == Type[].class)
        return f;
    return null;
  }

  /**
   * The public method of that name, static or not as asked, whose parameters
   * accept arguments of the given classes (a null class fits any object
   * parameter). Of several, the one with the most specific parameters wins;
   * null when none fits.
   */
  public static Method getFunction(Class<?> cls, String name, Class<?>[] argTypes, boolean isStatic)
  {
    Method best = null;
    for (Method m : cls.getMethods())
    {
      if (!m.getName().equalsIgnoreCase(name) || Modifier.isStatic(m.getModifiers()) != isStatic) continue;
      if (!fits(m.getParameterTypes(), argTypes)) continue;
      // A candidate replaces the best when the best's parameters accept its own, that is when it
      // is at least as specific. Ties go to whichever getMethods lists later.
      if (best == null || fits(best.getParameterTypes(), m.getParameterTypes())) best = m;
    }
    return best;
  }

  private static boolean fits(Class<?>[] params, Class<?>[] args)
  {
    // Arity must match exactly, so variable-argument methods get no special matching.
    if (params.length != args.length) return false;
    for (int i = 0; i < params.length; ++i)
      if (args[i] == null ? params[i].isPrimitive() : !params[i].isAssignableFrom(args[i])) return false;
    return true;
  }
}
