/*
 * Turns a type spec named in the query into a fresh instance of that type, so a client can see the
 * contract an object of that type exposes. Abstract types cannot be created directly, so they are
 * instantiated through a generated concrete stub class.
 */
package com.tridium.obix.naming;

import com.tridium.obix.util.BadUriErr;
import com.tridium.obix.util.WrapperException;
import com.tridium.util.AbstractStubGen;

import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BObixContractScheme supports contract requests.
 * An instance of the requested type spec is returned.
 */
@NiagaraType
public class BObixContractScheme
  extends BObject
  implements BIObixScheme
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixContractScheme.class);

  @Override
  public boolean isCachable() { return true; }

  @Override
  public OrdTarget resolve(OrdTarget base, OrdQuery query) 
  {
    BTypeSpec spec;
    try
    {
      ObixQuery obixQuery = (ObixQuery)query;
      // The type spec is the second path segment; a missing segment or an unparsable spec becomes
      // a BadUriErr carrying the cause's text.
      String typespec = obixQuery.nameAt(1);
      
      spec = (BTypeSpec)BTypeSpec.DEFAULT.decodeFromString(typespec);
    }
    catch(Exception x) { throw new BadUriErr(x.toString()); }
    
    try
    {
      // Failures in type resolution or instantiation are wrapped in WrapperException rather than
      // reported as a bad URI.
      Type t = spec.getResolvedType();
      BObject o;
      
      if (t.isAbstract())
        o = (BObject)AbstractStubGen.getConcreteClass(t.getTypeClass()).getDeclaredConstructor().newInstance();
      else
        o = t.getInstance();
        
      return new ObixTarget(base, o);
    }
    catch(Exception x) { throw new WrapperException(x); }
  }
  
}
