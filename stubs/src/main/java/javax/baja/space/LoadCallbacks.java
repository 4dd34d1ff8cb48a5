// Stand-in for the host framework's slot loading hook of a component space (the framework core is absent).
package javax.baja.space;

import javax.baja.sys.BComponent;
import javax.baja.sys.Slot;

public interface LoadCallbacks
{
  /** Loads the named slot of the component on demand; null when the space cannot. */
  Slot loadSlot(BComponent component, String slotName);
}
