/*
 * Resolves the toString ord scheme by replacing whatever the base target holds with a BString of
 * its text. That text is the base object's toString(null), or the literal "null" when the base
 * holds nothing. The query is not read, and the returned target is built on the base target.
 */
package com.norderio.analytics.naming;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(ordScheme = "toString")
@NiagaraSingleton
public class BToStringOrdScheme extends BOrdScheme
{
  public static final BToStringOrdScheme INSTANCE = new BToStringOrdScheme();
  
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BToStringOrdScheme.class);

  public BToStringOrdScheme() { super("toString"); }

  @Override public OrdTarget resolve(OrdTarget base, OrdQuery query)
     throws SyntaxException, UnresolvedException {
    
    BObject o = base.get();
    BString val = null;
    
    // A missing object produces the string "null" rather than a null target.
    if (o == null) {
      val = BString.make("null");
    } else {
      val = BString.make(o.toString(null));
    }
    
    return new OrdTarget(base, val);

   }

}
