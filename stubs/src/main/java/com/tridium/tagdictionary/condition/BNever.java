// Stand-in for the tag dictionary module's condition that never holds (the tag condition package is absent).
package com.tridium.tagdictionary.condition;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tagdictionary.BTagRuleCondition;

@NiagaraType
public class BNever
  extends BTagRuleCondition
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNever.class);
}
