// Stand-in for the host framework's diagnostics pages (spy module absent): a tree of pages that write HTML.
package javax.baja.spy;

public abstract class Spy
{
  /** The root of the spy pages. */
  public static final SpyDir ROOT = new SpyDir();

  public abstract void write(SpyWriter out) throws Exception;

  /** The page's title, null for none. */
  public String getTitle() { return null; }
}
