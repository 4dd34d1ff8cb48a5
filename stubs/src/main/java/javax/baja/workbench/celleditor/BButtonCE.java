// Stand-in for the workbench module's button cell editor (module absent): shows the value; pressing it edits the value in a dialog.
package javax.baja.workbench.celleditor;

import javax.baja.gx.Graphics;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BButtonCE
  extends BWbCellEditor
{
  /** Edits the value in a dialog; the new value, or null when cancelled or none changed. */
  public void pressed() throws Exception
  {
    if (isReadonly()) return;
    BObject v = dialog();
    if (v == null) return;
    value = v;
    setModified();
  }

  /** The dialog the value is edited in: the value's field editor; null when cancelled. */
  protected BObject dialog() throws Exception
  {
    BWbFieldEditor fe = BWbFieldEditor.makeFor(value, getCurrentContext());
    if (fe == null) return null;
    int r = BDialog.open(this, getPropertyName(), fe, BDialog.OK_CANCEL);
    return r == BDialog.OK ? fe.saveValue() : null;
  }

  protected void paintBackground(Graphics g) {}
  protected void paintButton(Graphics g) {}
  protected void drawString(Graphics g, String s) { g.drawString(s, 2, getHeight() - 4); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BButtonCE.class);
}
