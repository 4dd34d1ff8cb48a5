// Stand-in for the tag dictionary module's condition that an ancestor of an entity matches a tag filter (the tag condition package is absent).
package com.tridium.tagdictionary.condition;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BHasAncestor
  extends BBooleanFilter
{
  public BHasAncestor() {}

  public BHasAncestor(String filter) { super(filter); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHasAncestor.class);
}
