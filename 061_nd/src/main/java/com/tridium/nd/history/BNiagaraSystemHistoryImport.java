package com.tridium.nd.history;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNiagaraSystemHistoryImport imports every remote history whose system tags
 * match its patterns (a list as PatternFilter.parseList reads it).
 */
@NiagaraType
public class BNiagaraSystemHistoryImport
  extends BNiagaraHistoryImport
{
  /**
   * The patterns are held as text and are empty by default. This class adds no execute of its own.
   */
  public static final Property systemTagPatterns = newProperty(0, "", null);
  public String getSystemTagPatterns() { return getString(systemTagPatterns); }
  public void setSystemTagPatterns(String v) { setString(systemTagPatterns, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraSystemHistoryImport.class);
}
