// Stand-in for the host framework's component sync protocol (the framework core is absent): a dynamic property removed.
package javax.baja.sync;

import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;

public class RemoveOp
  extends SyncOp
{
  public RemoveOp(BComponent component, String slotName)
  {
    super(component, slotName);
  }

  public int getId() { return 'v'; }

  protected void encodeFields(SyncEncoder enc) {}

  protected void commit(Context cx)
  {
    if (cx != null && cx.getUser() != null) cx.getUser().check(getComponent(), BPermissions.adminWrite);
    getComponent().remove(slot(getComponent(), getSlotName()).asProperty(), cx);
  }
}
