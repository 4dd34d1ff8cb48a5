package javax.baja.retention;

import java.util.List;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Keeps the newest executionsToKeep retainables (by last modified time) and disposes of the rest.
 */
@NiagaraType
@NiagaraProperty(name = "executionsToKeep", type = "int", defaultValue = "10")
public class BKeepNExecutionsRetentionPolicy
  extends BRetentionPolicy
{
  public static final Property executionsToKeep = newProperty(0, 10, null);
  public int getExecutionsToKeep() { return getInt(executionsToKeep); }
  public void setExecutionsToKeep(int v) { setInt(executionsToKeep, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKeepNExecutionsRetentionPolicy.class);

  @Override
  public void executePolicy(BIRetentionPolicyDomain domain)
  {
    List<BIRetainable> all = newestFirst(domain);
    // A negative executionsToKeep counts as zero, so everything is disposed of. With 10 kept and
    // 14 retainables, indices 10 to 13 go: the last four in newestFirst order.
    for (int i = Math.max(0, getExecutionsToKeep()); i < all.size(); ++i) dispose(all.get(i));
  }
}
