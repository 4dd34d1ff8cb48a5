// Stand-in for the host framework's virtual slot path ord query ("virtual:/a/b"; the framework core is absent): a slot path into a virtual space.
package javax.baja.virtual;

import javax.baja.naming.SlotPath;

public class VirtualPath
  extends SlotPath
{
  public static final VirtualPath EMPTY_VIRTUAL_PATH = new VirtualPath("");

  public VirtualPath(String body) { super("virtual", body); }

  /** How many ".." steps the path starts with. */
  public int getBackupDepth()
  {
    int n = 0;
    while (n < depth() && isBackup(n)) n++;
    return n;
  }

  /** Merges with a virtual path before it; after another query (the slot path of its gateway) it stays as it is. */
  public void normalize(javax.baja.naming.OrdQueryList list, int index)
  {
    if (index > 0 && list.isSameScheme(index - 1, index)) super.normalize(list, index);
  }

  /** The virtual path of the same names as the slot path. */
  public static VirtualPath convertFromSlotPath(SlotPath path) { return new VirtualPath(path.getBody()); }
}
