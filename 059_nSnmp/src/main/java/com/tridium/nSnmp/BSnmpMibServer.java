/*
 * Web servlet, named "snmp" by default, that answers each GET with a generated MIB as plain text.
 * getMib reads the version and enterprise from request view parameters, then passes them with the
 * parent agent to LocalToMib.createMib, and doGet writes the resulting text to the response.
 */
package com.tridium.nSnmp;

import com.tridium.nSnmp.datatypes.BCreateMibParameters;
import com.tridium.nSnmp.datatypes.BSnmpVersions;
import com.tridium.nSnmp.util.LocalToMib;

import java.io.OutputStreamWriter;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebServlet;
import javax.baja.web.WebOp;

@NiagaraType
@NiagaraProperty(
  name = "servletName",
  type = "String",
  defaultValue = "snmp",
  flags = 1,
  override = true
)
public class BSnmpMibServer
  extends BWebServlet

{
  
////////////////////////////////////////////////////////////////
// Property "servletName"
////////////////////////////////////////////////////////////////

  public static final Property servletName = newProperty(1, "snmp", null);

  //////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

public Type getType() { return TYPE; }

public static final Type TYPE = Sys.loadType(BSnmpMibServer.class);

///////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////


  @Override
  public void doGet(WebOp op) throws Exception {
    op.setContentType("text/plain");
    // No charset is given, so the writer uses the platform default encoding; it is flushed but not
    // closed.
    OutputStreamWriter os = new OutputStreamWriter(op.getOutputStream());
    os.write(getMib(op));
    os.flush();
  }

String getMib(WebOp op) {
  // The servlet must be a child of BSnmpAgent; under any other parent this cast throws
  // ClassCastException.
  BSnmpAgent locDev = (BSnmpAgent)getParent();
  BCreateMibParameters p = new BCreateMibParameters();
  // Every request uses this same fixed file name.
  p.setFileName("TRIDIUMR3-MIB.my"); // need a name
  
  // Only the exact value "v2" selects version 2, so a missing value, "V2" or "v3" keeps the
  // parameter object's default.
  if (op.getViewParameter("version","v1").equals("v2"))
    p.setVersion(BSnmpVersions.v2);
  String enterprise = op.getViewParameter("enterprise",null);
  // Integer.parseInt throws NumberFormatException for a non-numeric value such as "abc".
  if (enterprise != null)
    p.setEnterprise(Integer.parseInt(enterprise));
  
  return LocalToMib.createMib(locDev, p);
}

}
