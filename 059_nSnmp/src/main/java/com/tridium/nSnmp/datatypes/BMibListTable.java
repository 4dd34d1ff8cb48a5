package com.tridium.nSnmp.datatypes;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The subtrees a MIB walk covers: OIDs separated by commas.
 */
@NiagaraType
public class BMibListTable
  extends BStruct
{
  /**
   * Defaults to the MIB-2 subtree. More subtrees follow after commas, for example
   * "1.3.6.1.2.1,1.3.6.1.4.1".
   */
  public static final Property subtrees = newProperty(0, "1.3.6.1.2.1", null);
  public String getSubtrees() { return getString(subtrees); }
  public void setSubtrees(String v) { setString(subtrees, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMibListTable.class);
}
