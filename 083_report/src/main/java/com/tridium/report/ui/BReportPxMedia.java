/*
 * Defines the px media kind used for report px files, with INSTANCE as its shared instance.
 * getPxFileOrd points new files of this media at a report px template in the workbench defaults.
 */
package com.tridium.report.ui;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.px.BPxMedia;

/**
 * BReportPxMedia is the px media used for report px files.
 */
@NiagaraSingleton
@NiagaraType
public
class BReportPxMedia
  extends BPxMedia
{
  public static final BReportPxMedia INSTANCE = new BReportPxMedia();

////////////////////////////////////////////////////////////////
// Javac
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReportPxMedia.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  protected BReportPxMedia() {}

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public BOrd getPxFileOrd() { return MOBILE_PX_FILE; }

  /**
   * A file ord resolved inside the defaults tree and returned by getPxFileOrd for every instance.
   */
  public static final BOrd MOBILE_PX_FILE = BOrd.make("file:!defaults/workbench/newfiles/ReportPxFile.px");
}
