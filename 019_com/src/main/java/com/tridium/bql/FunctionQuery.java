/*
 * Resolves a BQL function call by reflection. The FunctionSpec's type spec names the class, and
 * each parameter query is resolved against the base to get an argument value. Then a method with
 * that name is looked up, first by exact argument classes and failing that through FunctionUtil,
 * and invoked statically. The base OrdTarget itself is always the first argument, and the returned
 * BObject is wrapped in a new OrdTarget on the same base.
 */
package com.tridium.bql;

import com.tridium.util.FormatDenylist;

import java.lang.reflect.Method;

import javax.baja.bql.BqlQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BObject;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

////////////////////////////////////////////////////////////////
//   Class: FunctionQuery
////////////////////////////////////////////////////////////////

public class FunctionQuery extends BqlQuery
{
  public FunctionQuery(FunctionSpec spec)
  {
    this.spec = spec;
  }

//region Resolve
  public OrdTarget resolve(OrdTarget base)
  {
    BTypeSpec typeSpec;
    Type type;
    Class methodClass;
    BqlQuery[] params;
    Method method;
    Object[] resolvedParams;
    Class[] paramTypes;
    int index;

    typeSpec = BTypeSpec.make(spec.getTypeSpecString());
    type = typeSpec.getResolvedType();
    methodClass = type.getTypeClass();

    params = spec.getParameters();
    // Both arrays are one longer than the parameter list, with slot 0 reserved for base; two
    // parameter queries give three arguments.
    resolvedParams = new Object[params.length + 1];
    paramTypes = new Class[params.length + 1];

    resolvedParams[0] = base;
    paramTypes[0] = resolvedParams[0].getClass();

    index = 1;
    for (BqlQuery param : params)
    {
      resolvedParams[index] = param.resolve(base).get();

      // A null argument value leaves its type slot null.
      if ( resolvedParams[index] != null )
        paramTypes[index] = resolvedParams[index].getClass();

      index++;
    }

    try
    {
      // If the FormatDenylist denies calls to the method, pretend it does not 
      // exist and throw an UnresolvedException.
      if ( FormatDenylist.isDenied( methodClass, spec.getMethodName(), paramTypes ) )
      {
        throw new UnresolvedException( "Denied method: "
          + typeSpec.toString() + "." + spec.getMethodName() );
      }

      // getMethod finds only public methods whose declared parameter types equal these runtime
      // classes exactly; a method declared with a supertype is not found and falls through to the
      // catch.
      method = methodClass.getMethod( spec.getMethodName(), paramTypes );

      // Void methods are rejected because they yield no object to wrap.
      if (method.getReturnType().equals(void.class))
        throw new UnresolvedException(typeSpec.toString() + "." + spec.getMethodName());
    }
    catch (NoSuchMethodException e)
    {
      // A null result means neither lookup found a method.
      method = FunctionUtil.getFunction(methodClass, spec.getMethodName(), paramTypes, true);

      if ( method == null )
      {
        throw new UnresolvedException( typeSpec.toString() + "."
          + spec.getMethodName() ); // Bad function call
      }

    }

    try
    {
      // The receiver is null, so only a static method can be invoked here; a non-BObject return
      // fails the cast.
      return new OrdTarget( base, (BObject)method.invoke( null, resolvedParams ) );
    }
    catch ( UnresolvedException ex )
    {
      // UnresolvedException passes through unchanged. Every other exception, including reflection
      // failures and a failed cast, becomes an UnresolvedException with the cause attached.
      throw ex;
    }
    catch ( Exception ex )
    {
      throw new UnresolvedException("Unresolvable function query.", ex);
    }

  }
//endregion

//region Member Variables
  public FunctionSpec spec;
//endregion
}
