package com.tridium.platcrypto.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.tool.BWbNavNodeTool;

/**
 * BUxCertManagerTool defines the cert manager workbench shortcut.
 */
@NiagaraType
public class BUxCertManagerTool extends BWbNavNodeTool
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }
  /**
   * Registers the type for the cert manager shortcut. The tool adds no behaviour of its own beyond
   * what BWbNavNodeTool provides.
   */
  public static final Type TYPE = Sys.loadType(BUxCertManagerTool.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
