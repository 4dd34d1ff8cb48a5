// Stand-in for the security application's list of Orion references (entsec module absent): references to objects of one Orion type.
package com.norderio.entsec.orionTools;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionType;

import java.util.Arrays;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public final class BRefList
  extends BSimple
{
  public static BRefList make(OrionType type, BIOrionObject[] objects)
  {
    BRef[] refs = new BRef[objects.length];
    for (int i = 0; i < refs.length; i++) refs[i] = BRef.make(objects[i]);
    return make(type, refs);
  }

  public static BRefList make(OrionType type, BRef[] refs)
  {
    return new BRefList(BTypeSpec.make(type.getModuleName(), type.getTypeName()), refs);
  }

  private BRefList(BTypeSpec target, BRef[] refs)
  {
    this.target = target;
    this.refs = refs;
  }

  public BTypeSpec getTargetTypeSpec() { return target; }
  public OrionType getTargetOrionType() { return (OrionType)target.getResolvedType(); }
  public BRef[] getRefs() { return refs.clone(); }
  public boolean contains(BRef ref) { return Arrays.asList(refs).contains(ref); }
  /** True when the list names objects. */
  public boolean isBound() { return refs.length > 0; }

  /** The target type spec, then each reference, separated by '|'. */
  public String encodeToString()
  {
    StringBuilder s = new StringBuilder(target.toString());
    for (BRef r : refs) s.append('|').append(r.encodeToString());
    return s.toString();
  }

  public BObject decodeFromString(String s)
  {
    String[] parts = s.split("\\|");
    BRef[] r = new BRef[parts.length - 1];
    for (int i = 1; i < parts.length; i++) r[i - 1] = (BRef)BRef.DEFAULT.decodeFromString(parts[i]);
    return new BRefList(BTypeSpec.make(parts[0]), r);
  }

  public static final BRefList DEFAULT = new BRefList(BTypeSpec.make("orion:OrionObject"), new BRef[0]);

  public static final Type TYPE = Sys.loadType(BRefList.class);
  @Override public Type getType() { return TYPE; }

  private final BTypeSpec target;
  private final BRef[] refs;
}
