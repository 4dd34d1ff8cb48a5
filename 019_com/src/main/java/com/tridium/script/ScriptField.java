package com.tridium.script;

import javax.baja.sys.BFacets;
import javax.baja.sys.Context;

public interface ScriptField
{
  public String scriptName(); // name of field
  /**
   * Display name for the given target; some implementations require the exact instance they were
   * created for.
   */
  public String scriptDisplayName(Object target, Context cx);
  public boolean isProperty();  // is field a property
  public boolean isReusable();  // are fields reused between instances of a field type

  public Class<?> scriptType(); // type of field
  public Object scriptGet(Object target, Context cx) throws Exception; // get the value of the field - throws to indicate error

  /**
   * Bit 0x100 marks a field for operator-only listings.
   */
  public int scriptFlags(Object target);
  public BFacets scriptFacets(Object target);
}
