// Stand-in for the BACnet module's object identifier field editor (module absent): edits a BBacnetObjectIdentifier.
package com.tridium.bacnet.ui.fe;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BBacnetObjectIdentifierFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetObjectIdentifierFE.class);
}
