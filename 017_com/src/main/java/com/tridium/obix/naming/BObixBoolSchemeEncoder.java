/*
 * Writes an obix:Range list with exactly two entries, one for true and one for false. The entries
 * are named by the trueText and falseText facets when those are present.
 */
package com.tridium.obix.naming;

import com.tridium.obix.util.Obj;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.io.BIObixEncodable;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixBoolSchemeEncoder is used to encode obix:Range for boolean facets.
 */
@NiagaraType
public class BObixBoolSchemeEncoder
  extends BObject
  implements BIObixEncodable
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixBoolSchemeEncoder.class);

  public BObixBoolSchemeEncoder() {}
  
  /**
   * Constructor with facets to encode.
   */
  BObixBoolSchemeEncoder(BFacets facets)
  {
    this.facets = facets;
  }
  
  /**
   * Encode the range.
   */
  public void encode(ObixEncoder out, Context cx)
  {
    Obj obj = new Obj();
    
    String text;
    
    obj.initList(null, null);
    obj.setIs("obix:Range");
    obj.setHref(out.getHref());      
    // The header carries the encoder's current href so the range can be addressed; it is written
    // with true, while the entries below are written with false.
    obj.write(out, true);
   
    text = facets.gets("trueText", null);
    if (text == null) text = "true";
    // reset clears the header settings before each entry, so the entry carries only its name; a
    // missing facet falls back to the literal true or false.
    obj.reset().setName(text).write(out, false);
    
    text = facets.gets("falseText", null);
    if (text == null) text = "false";
    obj.reset().setName(text).write(out, false);
    
    // Re-initialised as a list so that the closing element matches the one opened above.
    obj.initList(null, null).endElem(out);
  }
  
  BFacets facets;
}
