package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sync.Transaction;
import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * BBinding is a child of a widget naming, by ord, the object the
 * widget shows; the Binder resolves the ord and hands the target in.
 */
@NiagaraType
@NiagaraProperty(name = "ord", type = "BOrd", defaultValue = "BOrd.NULL")
@NiagaraTopic(name = "targetChanged")
public class BBinding
  extends javax.baja.sys.BComponent
{
  public static final Property ord = newProperty(0, BOrd.NULL, null);
  public BOrd getOrd() { return (BOrd)get(ord); }
  public void setOrd(BOrd v) { set(ord, v, null); }

  public static final Topic targetChanged = newTopic(0, null);
  public void fireTargetChanged(BValue event) { fire(targetChanged, event, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBinding.class);

  public BBinding() {}

  public BBinding(BOrd ord) { setOrd(ord); }

  /**
   * The widget this binding belongs to.
   */
  public BWidget getWidget()
  {
    // Null when the parent is missing or is not a widget.
    BComplex p = getParent();
    return p instanceof BWidget ? (BWidget)p : null;
  }

  /**
   * Bound once a target has been handed in through fw(303).
   */
  public boolean isBound() { return target != null; }
  public OrdTarget getTarget() { return target; }

  /**
   * Called after the binder handed in a new target.
   */
  public void targetChanged() {}

  /**
   * Resolves the ord of a bound binding again, from the base its target was resolved from, and
   * hands the new target in as the binder does; an unbound binding waits for the binder.
   */
  protected void resolveTarget()
  {
    // Nothing to do before the binder has set a target, or while the ord is null.
    if (target == null || getOrd().isNull()) return;
    // Walk to the root of the base chain so the ord resolves from the base the binder started
    // from, not from the old target.
    OrdTarget base = target;
    while (base.getBaseOrdTarget() != null) base = base.getBaseOrdTarget();
    // Stored through the same fw(303) path the binder uses, before the callbacks run, so they see
    // the new target.
    fw(303, getOrd().resolve(base.get(), target.getContext()), null, null, null);
    targetChanged();
    fireTargetChanged(null);
    // A binding with no widget parent has nobody to tell.
    if (getWidget() != null) getWidget().bindingsChanged();
  }

  /**
   * Save the widget's edits to the target within the transaction.
   */
  public void save(Transaction tx) throws Exception { save((Context)tx); }

  /**
   * Save the widget's edits to the target; this binding has none.
   */
  public void save(Context cx) throws Exception {}

  /**
   * The binder hands the resolved target in with command 303.
   */
  public Object fw(int command, Object a, Object b, Object c, Object d)
  {
    // Only 303 sets the target; every other command goes to the superclass.
    if (command == 303)
    {
      target = (OrdTarget)a;
      return null;
    }
    return super.fw(command, a, b, c, d);
  }

  private OrdTarget target;
}
