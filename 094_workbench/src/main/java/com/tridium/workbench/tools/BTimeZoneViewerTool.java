package com.tridium.workbench.tools;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.tool.BWbNavNodeTool;

/**
 * BTimeZoneViewerTool allows viewing of a time zone definition.
 *
 */
@NiagaraType
public class BTimeZoneViewerTool
  extends BWbNavNodeTool
{
/*+ ------------------------------------------------------------ +*/
/*+               BEGIN BAJA AUTO GENERATED CODE                 +*/
/*+ ------------------------------------------------------------ +*/

  public Type getType() { return TYPE; }
  /**
   * Sys.loadType runs once during class initialization; getType returns this same TYPE for every
   * instance, including any subclass that does not override getType.
   */
  public static final Type TYPE = Sys.loadType(BTimeZoneViewerTool.class);

/*+ ------------------------------------------------------------ +*/
/*+               END BAJA AUTO GENERATED CODE                   +*/
/*+ ------------------------------------------------------------ +*/
}
