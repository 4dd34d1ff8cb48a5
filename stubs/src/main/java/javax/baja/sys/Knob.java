// Stand-in for the host framework's knob (the framework core is absent): the source end of a link, seen from the source component.
package javax.baja.sys;

public class Knob
{
  public Knob(BLink link) { this.link = link; }

  public BLink getLink() { return link; }
  public BComponent getTargetComponent() { return link.getTargetComponent(); }
  public String getTargetSlotName() { return link.getTargetSlotName(); }
  public Slot getSourceSlot() { return link.getSourceSlot(); }

  private final BLink link;
}
