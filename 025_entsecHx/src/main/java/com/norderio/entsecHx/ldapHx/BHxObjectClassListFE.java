package com.norderio.entsecHx.ldapHx;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHxObjectClassListFE edits a list of LDAP object class names (a component with one string
 * property a name) through BHxObjectClassListTable; the table's changes are kept in the user's
 * session until the field is saved.
 */
@NiagaraType
@NiagaraSingleton
public class BHxObjectClassListFE
  extends BHxFieldEditor
{
  public static final BHxObjectClassListFE INSTANCE = new BHxObjectClassListFE();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxObjectClassListFE.class);

  protected BHxObjectClassListFE() {}

  /** The list as edited so far in this session, else a copy of the field's value. */
  public static BComponent getObjectClassListComponent(HxOp op)
  {
    // The key depends on the object and the scope, so two editors on one page keep separate lists.
    BComponent c = (BComponent)op.getRequest().getSession().getAttribute(key(op));
    // Without a session entry, newCopy() of the field's value is returned but not stored. Only
    // setObjectClassListComponent stores a list.
    return c != null ? c : (BComponent)((BComponent)op.get()).newCopy();
  }

  /** Keeps the edited list for the session's next requests on the field. */
  public static void setObjectClassListComponent(BComponent component, HxOp op)
  {
    op.getRequest().getSession().setAttribute(key(op), component);
  }

  public void write(HxOp op)
    throws Exception
  {
    // Writing the field drops any earlier edits, so each freshly written page starts from the
    // field's value.
    op.getRequest().getSession().removeAttribute(key(op));
    BHxObjectClassListTable.INSTANCE.write(op);
  }

  public boolean process(HxOp op)
    throws Exception
  {
    return BHxObjectClassListTable.INSTANCE.process(op);
  }

  /** The edited list; the session's copy is dropped. */
  public BObject save(HxOp op)
    throws Exception
  {
    BComponent c = getObjectClassListComponent(op);
    // Removed after reading, so a later edit starts again from the saved value.
    op.getRequest().getSession().removeAttribute(key(op));
    return c;
  }

  private static String key(HxOp op)
  {
    // identityHashCode ties the key to this object instance; another instance with equal content
    // gets a separate entry.
    return "objectClassList:" + System.identityHashCode(op.get()) + ":" + op.scope("");
  }
}
