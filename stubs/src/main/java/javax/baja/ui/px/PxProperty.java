// Stand-in for the Px module's document property (module absent): a named value that drives the properties at its target slot paths.
package javax.baja.ui.px;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.ui.BWidget;

public class PxProperty
{
  public PxProperty(String name, BValue value, SlotPath[] targets)
  {
    this.name = name;
    this.value = value;
    this.targets = targets.clone();
  }

  public SlotPath[] getTargets() { return targets.clone(); }
  public void setTargets(SlotPath[] targets) { this.targets = targets.clone(); }

  /** Set each target property, a slot path below the root widget, to the value. */
  public void apply(BWidget root)
  {
    for (SlotPath target : targets)
    {
      OrdTarget ot = BOrd.make("slot:" + target.getBody()).resolve(root);
      ot.getComponent().set((Property)ot.getSlotInComponent(), value.newCopy());
    }
  }

  final String name;
  final BValue value;
  private SlotPath[] targets;
}
