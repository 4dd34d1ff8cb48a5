// Stand-in for the host framework's component sync protocol (the framework core is absent): one change of a component, sent to or from a client.
package javax.baja.sync;

import java.io.IOException;

import javax.baja.io.ValueDocEncoder.IEncoderPlugin;
import javax.baja.security.BPermissions;
import javax.baja.security.PermissionException;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Slot;

/**
 * An op is written as an element "op" with the attributes c (its code), h (the component's
 * handle) and n (the slot's name), and the value it carries as a "p" child under the key "v".
 */
public abstract class SyncOp
{
  protected SyncOp(BComponent component, String slotName)
  {
    this.component = component;
    this.slotName = slotName;
  }

  /** The op's code, a character. */
  public abstract int getId();

  public BComponent getComponent() { return component; }

  public String getSlotName() { return slotName; }

  void encode(SyncEncoder enc)
    throws IOException
  {
    IEncoderPlugin p = enc.getPlugin();
    p.start("op");
    p.attr("c", String.valueOf((char)getId()));
    p.attr("h", String.valueOf(component.getHandle()));
    if (slotName != null) p.attr("n", slotName);
    encodeFields(enc);
    enc.encodingSyncOp(this);
    p.end("op");
  }

  /** Writes the op's own attributes and value. */
  protected abstract void encodeFields(SyncEncoder enc) throws IOException;

  /** Applies the op, sent by a client, to its component. */
  protected abstract void commit(Context cx) throws Exception;

  /** Throws unless the context's user may write the slot: operator write for an operator slot, else admin write. */
  protected static void checkWrite(BComponent c, Slot slot, Context cx)
  {
    if (slot.isProperty() && Flags.isReadonly(c, slot)) throw new PermissionException(slot.getName() + " is readonly");
    if (cx == null || cx.getUser() == null) return;
    cx.getUser().check(c, Flags.isOperator(c, slot) ? BPermissions.operatorWrite : BPermissions.adminWrite);
  }

  protected static Slot slot(BComponent c, String name)
  {
    Slot s = c.getSlot(name);
    if (s == null) throw new IllegalArgumentException("No slot " + name + " in " + c.toPathString());
    return s;
  }

  private final BComponent component;
  private final String slotName;
}
