// Stand-in for the Hx smart-table module (absent): BHxFilterFE, only the members the web UI parts call.
package com.tridium.smartTableHx.filter;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxFilterFE extends javax.baja.hx.BHxFieldEditor
{
  public static final Type TYPE = Sys.loadType(BHxFilterFE.class);
  @Override public Type getType() { return TYPE; }
  protected static final javax.baja.util.LexiconModule smartTableHxLexModule = javax.baja.util.LexiconModule.make("smartTableHx");
  /** The script that makes the filter's fields read-only; a plain filter has none. */
  public String getReadonlyInvokeCode(javax.baja.hx.HxOp op) throws Exception { return ""; }
}
