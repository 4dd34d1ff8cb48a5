// Stand-in for the workbench module's text cell editor (module absent): edits a value as text in a text field.
package javax.baja.workbench.celleditor;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;

public class BTextFieldCE
  extends BWbCellEditor
{
  public BTextFieldCE() { setContent(field); }

  public BTextField getTextField() { return field; }

  protected void doLoadValue(BObject v, Context cx) throws Exception
  {
    super.doLoadValue(v, cx);
    field.setText(valueToString(v, cx));
  }

  /** The text the value shows as. */
  protected String valueToString(BObject v, Context cx) { return v.toString(cx); }

  protected void doSetReadonly(boolean readonly) { field.setEditable(!readonly); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextFieldCE.class);

  private final BTextField field = new BTextField();
}
