// Stand-in for the host framework's listener to changes of the navigation tree (the framework core is absent).
package javax.baja.nav;

public interface NavListener
{
  void navEvent(NavEvent event);
}
