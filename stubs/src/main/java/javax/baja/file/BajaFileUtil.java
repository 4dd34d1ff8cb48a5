// Stand-in for the host framework's file name helpers (the framework core is absent).
package javax.baja.file;

public final class BajaFileUtil
{
  private BajaFileUtil() {}

  /** The text after the last dot of a file name, or null when there is none. */
  public static String getExtension(String name)
  {
    int dot = name == null ? -1 : name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  /** True for the core module, which every runtime holds and which is versioned with it. */
  public static boolean isSpecialModule(String name)
  {
    return "baja".equals(name);
  }
}
