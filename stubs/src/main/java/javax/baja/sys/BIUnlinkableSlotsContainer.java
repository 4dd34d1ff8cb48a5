// Stand-in for the host framework's interface of components some of whose slots may not be link targets (the framework core is absent).
package javax.baja.sys;

import java.util.Set;

public interface BIUnlinkableSlotsContainer
  extends BInterface
{
  Type TYPE = Sys.loadType(BIUnlinkableSlotsContainer.class);

  Set<Slot> getUnlinkableTargetSlots(Context cx);

  /** The slots that may not be link sources; none by default. */
  default Set<Slot> getUnlinkableSourceSlots(Context cx) { return java.util.Collections.emptySet(); }
}
