/*
 * Writes an obix:Range list whose entries mirror the ordinals of a BEnumRange. Each entry is named
 * by its tag and given its display tag for the request context.
 */
package com.tridium.obix.naming;

import com.tridium.obix.util.Obj;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.io.BIObixEncodable;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixRangeSchemeEncoder is used to encode obix:Range for a BEnumRange.
 */
@NiagaraType
public class BObixRangeSchemeEncoder
  extends BObject
  implements BIObixEncodable
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixRangeSchemeEncoder.class);

  public BObixRangeSchemeEncoder() {}
  
  /**
   * Constructor with range
   */
  BObixRangeSchemeEncoder(BEnumRange range)
  {
    this.range = range;
  }
  
  /**
   * Encode the range.
   */
  public void encode(ObixEncoder out, Context cx)
  {
    Obj obj = new Obj();
    
    obj.initList(null, null);
    obj.setIs("obix:Range");
    obj.setHref(out.getHref());      
    obj.write(out, true);
    
    // Entries follow the order that getOrdinals returns; for example, a range with ordinals 0 and
    // 1 tagged off and on yields two entries, off then on.
    int[] ordinals = range.getOrdinals();
    for (int i=0; i<ordinals.length; ++i)
    {
      BEnum e = range.get(ordinals[i]);
      // reset drops the previous entry's display name and the header's href before the new values
      // are set.
      obj.reset().setName(e.getTag());
      obj.setDisplayName(e.getDisplayTag(cx));
      obj.write(out, false);
    }
    
    obj.initList(null, null).endElem(out);
  }
  
  BEnumRange range;
}
