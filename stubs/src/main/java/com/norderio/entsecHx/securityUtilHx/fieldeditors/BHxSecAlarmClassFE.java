// Stand-in for the security application's Hx UI class that 025_entsecHx does not hold (Hx module piece absent): BHxSecAlarmClassFE, the choice of an alarm class name among the station's alarm classes.
package com.norderio.entsecHx.securityUtilHx.fieldeditors;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxSecAlarmClassFE extends javax.baja.hx.BHxFieldEditor
{
  public static final Type TYPE = Sys.loadType(BHxSecAlarmClassFE.class);
  @Override public Type getType() { return TYPE; }
  public static final BHxSecAlarmClassFE INSTANCE = new BHxSecAlarmClassFE();
  /** Facets that leave the video fields out of the editor. */
  public static final javax.baja.sys.BFacets noVideo = javax.baja.sys.BFacets.make("noVideo", true);

  /** A select of the alarm service's classes by name, the value's one chosen. */
  public void write(javax.baja.hx.HxOp op) throws Exception
  {
    String current = op.get().toString();
    javax.baja.io.HtmlWriter out = op.getHtmlWriter();
    out.w("<select").attr("name", op.scope("value")).w(">");
    for (javax.baja.alarm.BAlarmClass c : ((javax.baja.alarm.BAlarmService)Sys.getService(javax.baja.alarm.BAlarmService.TYPE)).getAlarmClasses())
      out.w("<option").attr("value", c.getName()).w(c.getName().equals(current) ? " selected='selected'>" : ">").safe(c.getDisplayName(op)).w("</option>");
    out.w("</select>");
  }

  /** The name of the chosen class, else the value as it was. */
  public javax.baja.sys.BObject save(javax.baja.hx.HxOp op) throws Exception
  {
    String v = op.getFormValue("value");
    return v == null ? op.get() : javax.baja.sys.BString.make(v);
  }
}
