// Stand-in for the workbench's facets editor (workbench module absent): edits facets, as their encoding, in a dialog.
package com.tridium.workbench.fieldeditors.facets;

import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;

public class BFacetsEditor
  extends BWidget
{
  /** The facets edited in a dialog; null when cancelled. */
  public static BFacets open(BWidget owner, String title, BFacets facets, boolean readonly) throws java.io.IOException
  {
    BTextField field = new BTextField(facets.encodeToString(), 40, !readonly);
    if (BDialog.open(owner, title, field, BDialog.OK_CANCEL) != BDialog.OK || readonly) return null;
    return BFacets.make(field.getText());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFacetsEditor.class);
}
