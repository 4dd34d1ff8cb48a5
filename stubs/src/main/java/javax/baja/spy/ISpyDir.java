// Stand-in for the host framework's diagnostics pages (spy module absent): a page that finds child pages by name.
package javax.baja.spy;

public interface ISpyDir
{
  String[] list();
  Spy find(String name);
}
