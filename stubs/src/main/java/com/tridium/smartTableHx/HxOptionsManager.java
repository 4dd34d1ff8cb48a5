// Stand-in for the Hx smart-table module (absent): HxOptionsManager, the table options (filters, columns) a user saved for a table, kept while the station runs.
package com.tridium.smartTableHx;

public class HxOptionsManager
{
  /** The options of the op's target. */
  public HxOptionsManager(javax.baja.hx.HxOp op) { this(op.get(), op); }
  public HxOptionsManager(com.tridium.orion.priv.dt.BDynamicTable table, javax.baja.hx.HxOp op) { this((Object)table, op); }
  public HxOptionsManager(javax.baja.query.BQuery query, javax.baja.hx.HxOp op) { this((Object)query, op); }

  private HxOptionsManager(Object target, javax.baja.hx.HxOp op)
  {
    javax.baja.user.BUser user = op.getUser();
    String path = target instanceof javax.baja.sys.BComponent && ((javax.baja.sys.BComponent)target).getSlotPath() != null
      ? ((javax.baja.sys.BComponent)target).getSlotPath().toString() : String.valueOf(System.identityHashCode(target));
    this.key = (user == null ? "" : user.getName()) + "|" + path + "|";
  }

  /** The saved options of the type, else new ones. */
  public Object load(javax.baja.sys.Type type)
  {
    javax.baja.sys.BComponent o = saved.get(key + type);
    return o != null ? o.newCopy() : type.getInstance();
  }

  public void save(javax.baja.sys.BComponent options) { saved.put(key + options.getType(), (javax.baja.sys.BComponent)options.newCopy()); }
  /** Saves the options for the table that the options are mounted under; here as save. */
  public void saveMounted(javax.baja.sys.BComponent options) { save(options); }

  private final String key;
  private static final java.util.Map<String, javax.baja.sys.BComponent> saved = new java.util.concurrent.ConcurrentHashMap<>();
}
