// Stand-in for the host framework's "module:" ord scheme (the framework core is absent): only whether modules run in development mode.
package javax.baja.naming;

public final class BModuleScheme
{
  private BModuleScheme() {}

  /** True when the niagara.moduleDev system property is set. */
  public static boolean isModuleDevEnabled() { return Boolean.getBoolean("niagara.moduleDev"); }
}
