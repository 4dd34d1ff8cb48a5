// Stand-in for the host framework's mix-in interface (the framework core is absent): a component added to another to extend it.
package javax.baja.sys;

public interface BIMixIn
  extends BInterface
{
  Type TYPE = Sys.loadType(BIMixIn.class);

  /** The name shown for the mix-in's slot in its parent. */
  String getDisplayNameInParent(Context cx);
}
