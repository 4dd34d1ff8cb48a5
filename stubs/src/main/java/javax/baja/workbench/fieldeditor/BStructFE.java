// Stand-in for the workbench module's editor of a struct or component that has no field editor of its own (module absent): a row per visible property, each with its own field editor; saving writes the edits into it.
package javax.baja.workbench.fieldeditor;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Flags;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BGridPane;

public class BStructFE
  extends BWbFieldEditor
{
  /** A row (label and editor) for each property, not hidden, whose value has a field editor. */
  protected void doLoadValue(BObject value, Context cx)
  {
    editors.clear();
    BGridPane grid = new BGridPane(2);
    BComplex struct = (BComplex)value;
    for (Property p : struct.getPropertiesArray())
    {
      BWbFieldEditor fe = Flags.isHidden(struct, p) ? null : makeFor(struct.get(p), cx);
      if (fe == null) continue;
      grid.add(null, new BLabel(p.getName()));
      grid.add(null, fe);
      linkTo(null, fe, pluginModified, setModified);
      editors.put(p, fe);
    }
    setContent(grid);
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    for (Map.Entry<Property, BWbFieldEditor> e : editors.entrySet())
      ((BComplex)value).set(e.getKey(), (BValue)e.getValue().saveValue(cx), cx);
    return value;
  }

  protected void doSetReadonly(boolean readonly) { for (BWbFieldEditor fe : editors.values()) fe.setReadonly(readonly); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStructFE.class);

  private final Map<Property, BWbFieldEditor> editors = new LinkedHashMap<>();
}
