// Stand-in for the workbench shell's manager view (the workbench module is absent): loads a component and builds its model.
package javax.baja.workbench.mgr;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public abstract class BAbstractManager
  extends BWidget
{
  protected abstract MgrModel makeModel();

  public final void loadValue(BObject value, Context cx)
  {
    doLoadValue(value, cx);
  }

  public void doLoadValue(BObject value, Context cx)
  {
    currentValue = value;
    model = makeModel();
    model.load();
  }

  public BObject getCurrentValue() { return currentValue; }

  public Context getCurrentContext() { return null; }

  public MgrModel getModel() { return model; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractManager.class);

  private BObject currentValue;
  private MgrModel model;
}
