package com.tridium.nd.history;

import javax.baja.driver.history.BHistoryExport;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNiagaraSystemHistoryExport exports every local history whose system tags
 * match its patterns (a list as PatternFilter.parseList reads it).
 */
@NiagaraType
public class BNiagaraSystemHistoryExport
  extends BHistoryExport
{
  /**
   * The patterns are held as text and are empty by default. This class only stores them.
   */
  public static final Property systemTagPatterns = newProperty(0, "", null);
  public String getSystemTagPatterns() { return getString(systemTagPatterns); }
  public void setSystemTagPatterns(String v) { setString(systemTagPatterns, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraSystemHistoryExport.class);
}
