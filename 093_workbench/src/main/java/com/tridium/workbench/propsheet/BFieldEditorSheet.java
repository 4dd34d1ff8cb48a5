package com.tridium.workbench.propsheet;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BFieldEditorSheet is the sheet of field editors of a property sheet row; the editors in it reach the
 * component view that hosts it.
 */
@NiagaraType
public class BFieldEditorSheet
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFieldEditorSheet.class);

  /** The component view the sheet is shown in, or null when it is in none. */
  public BWbComponentView getParentWbComponentView()
  {
    // Walks up the parents and returns the nearest component view.
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BWbComponentView) return (BWbComponentView)p;
    return null;
  }
}
