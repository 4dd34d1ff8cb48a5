// Stand-in for the workbench module's property sheet (module absent): a field editor per property of a component; saving writes the edited values back.
package com.tridium.workbench.propsheet;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;

public class BPropertySheet
  extends BWbComponentView
{
  /** A row (label and editor) for each property whose value has a field editor. */
  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    editors.clear();
    BGridPane grid = new BGridPane(2);
    for (Property p : ((BComplex)value).getPropertiesArray())
    {
      BWbFieldEditor fe = BWbFieldEditor.makeFor(((BComplex)value).get(p), cx);
      if (fe == null) continue;
      grid.add(null, new javax.baja.ui.BLabel(p.getName()));
      grid.add(null, fe);
      linkTo(null, fe, pluginModified, setModified);
      editors.put(p, fe);
    }
    setContent(grid);
  }

  /** Writes each edited value back into the component. */
  public BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    for (Map.Entry<Property, BWbFieldEditor> e : editors.entrySet())
      ((BComplex)value).set(e.getKey(), (BValue)e.getValue().saveValue(cx), cx);
    return value;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPropertySheet.class);

  private final Map<Property, BWbFieldEditor> editors = new LinkedHashMap<>();
}
