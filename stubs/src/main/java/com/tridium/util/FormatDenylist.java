// Stand-in for the host framework's list of methods that queries and formats may not call (module absent).
package com.tridium.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class FormatDenylist
{
  private FormatDenylist() {}

  /** True for methods that reach the class loader, reflection, threads, processes or the runtime. */
  public static boolean isDenied(Class<?> cls, String method, Class<?>[] paramTypes)
  {
    if (METHODS.contains(method)) return true;
    for (Class<?> c = cls; c != null; c = c.getSuperclass())
      if (CLASSES.contains(c.getName()) || c.getName().startsWith("java.lang.reflect.")) return true;
    return false;
  }

  private static final Set<String> METHODS = new HashSet<>(Arrays.asList(
    "getClass", "getClassLoader", "wait", "notify", "notifyAll", "finalize", "clone"));

  private static final Set<String> CLASSES = new HashSet<>(Arrays.asList(
    "java.lang.Class", "java.lang.ClassLoader", "java.lang.Runtime", "java.lang.System",
    "java.lang.Thread", "java.lang.ThreadGroup", "java.lang.Process", "java.lang.ProcessBuilder"));
}
