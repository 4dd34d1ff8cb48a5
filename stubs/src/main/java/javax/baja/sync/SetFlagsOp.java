// Stand-in for the host framework's component sync protocol (the framework core is absent): the flags of a slot changed.
package javax.baja.sync;

import java.io.IOException;

import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;

public class SetFlagsOp
  extends SyncOp
{
  public SetFlagsOp(BComponent component, String slotName, int flags)
  {
    super(component, slotName);
    this.flags = flags;
  }

  public int getId() { return 'f'; }
  public int getFlags() { return flags; }

  protected void encodeFields(SyncEncoder enc)
    throws IOException
  {
    enc.getPlugin().attr("f", Flags.encodeToString(flags));
  }

  protected void commit(Context cx)
  {
    if (cx != null && cx.getUser() != null) cx.getUser().check(getComponent(), BPermissions.adminWrite);
    getComponent().setFlags(slot(getComponent(), getSlotName()), flags, cx);
  }

  private final int flags;
}
