// Stand-in for the host framework's component sync protocol (the framework core is absent): a dynamic property renamed.
package javax.baja.sync;

import java.io.IOException;

import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;

public class RenameOp
  extends SyncOp
{
  public RenameOp(BComponent component, String oldName, String newName)
  {
    super(component, oldName);
    this.newName = newName;
  }

  public int getId() { return 'r'; }
  public String getOldName() { return getSlotName(); }
  public String getNewName() { return newName; }

  protected void encodeFields(SyncEncoder enc)
    throws IOException
  {
    enc.getPlugin().attr("nn", newName);
  }

  protected void commit(Context cx)
  {
    if (cx != null && cx.getUser() != null) cx.getUser().check(getComponent(), BPermissions.adminWrite);
    getComponent().rename(slot(getComponent(), getSlotName()).asProperty(), newName, cx);
  }

  private final String newName;
}
