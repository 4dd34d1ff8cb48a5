/*
 * Describes one action of a program component. It records the action's parameter and return types
 * as type specs, and it forwards invocations by reflection to a public method on the program's
 * current implementation object. That method is named "on" followed by the action name passed
 * through TextUtil.capitalize. updateParameter and invoke both go through resolveCache, which
 * binds cachedImpl and cachedMethod to one implementation object; invoke looks the method up again
 * only when the program's implementation is no longer the cached one. Failures are printed and
 * turned into a null result rather than thrown.
 */
package com.tridium.program;

import com.tridium.sys.schema.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BAction;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BProgramAction stores static information about actions defined
 * by the program implementation class.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "parameterTypeSpec",
    type = "BTypeSpec",
    defaultValue = "BTypeSpec.NULL"
  ),
  @NiagaraProperty(
    name = "returnTypeSpec",
    type = "BTypeSpec",
    defaultValue = "BTypeSpec.NULL"
  )
})
public class BProgramAction
  extends BAction
{
  public BTypeSpec getParameterTypeSpec() { return (BTypeSpec)get(parameterTypeSpec); }
  public void      setParameterTypeSpec(BTypeSpec v) { set(parameterTypeSpec, v, null); }

  /**Slot for the {@code parameterTypeSpec} property.
   * BTypeSpec.NULL for an action without parameter, else the type
   * of its first parameter.
   */
  public static final Property parameterTypeSpec = newProperty(0, BTypeSpec.NULL,null);

  public BTypeSpec getReturnTypeSpec() { return (BTypeSpec)get(returnTypeSpec); }
  public void      setReturnTypeSpec(BTypeSpec v) { set(returnTypeSpec, v, null); }

  /**Slot for the {@code returnTypeSpec} property.
   * BTypeSpec.NULL for a void action, else the type of its return value.
   */
  public static final Property returnTypeSpec = newProperty(0, BTypeSpec.NULL,null);

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProgramAction.class);
  //endregion

  public final BProgram getProgram()
  {
    return (BProgram)getParent();
  }

  // Null covers both a parameterless action and a spec that cannot be resolved; in the second case
  // the exception is only printed.
  public Type getParameterType()
  {
    try
    {
      BTypeSpec ts = getParameterTypeSpec();
      if (ts.isNull())
        return null;
      else
        return getParameterTypeSpec().getResolvedType();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  // Builds a default argument from the resolved parameter type's instance; because Throwable is
  // caught, a failed lookup or an instance that is not a BValue also yields null.
  public BValue getParameterDefault()
  {
    try
    {
      BTypeSpec ts = getParameterTypeSpec();
      if (ts.isNull())
        return null;
      else
        return (BValue)getParameterTypeSpec().getResolvedType().getInstance();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public BValue invoke(BComponent target, BValue arg)
  {
    try
    {
      BObject bogus = getParent();
      // A parent that is not a BProgram makes the call a no-op that returns null, where getProgram
      // would throw a ClassCastException.
      if (!(bogus instanceof BProgram))
      {
        return null;
      }
      BProgram program = (BProgram)bogus;
      ProgramBase impl = program.impl;
      if (impl == null) return null;
      
      // Compared by identity, so replacing the program's implementation object forces a new method
      // lookup before the call.
      if (impl != cachedImpl) resolveCache(impl);
      if (cachedMethod == null) return null;

      Object args[];
      // Only single-parameter methods receive the argument; a method with any other parameter
      // count is called with the shared empty noArgs array.
      if (cachedMethod.getParameterTypes().length == 1)
      {
        try
        {
          // unwrap the argument to the primitive the method expects
          switch (Utils.getTypeAccess(cachedMethod.getParameterTypes()[0]))
          {
            case 0: // boolean
              args = new Object[]{((BBoolean)arg).getBoolean()};
              break;
            case 2: // int
              args = new Object[]{((BInteger)arg).getInt()};
              break;
            case 3: // long
              args = new Object[]{((BLong)arg).getLong()};
              break;
            case 4: // float
              args = new Object[]{((BFloat)arg).getFloat()};
              break;
            case 5: // double
              args = new Object[]{((BDouble)arg).getDouble()};
              break;
            case 6: // String
              args = new Object[]{((BString)arg).getString()};
              break;
            // Parameter types not matched by the cases above receive the BValue argument itself.
            default:
              args = new Object[]{arg};
          }
        }
        catch (ClassCastException cce)
        {
          // This is thrown inside the outer try, so the final Throwable handler prints it and
          // invoke returns null instead of propagating it.
          throw new BajaRuntimeException(
                  "Value of type " + arg.getType()
                          + " not compatible"
                          + " with action parameter "
                          + cachedMethod.getParameterTypes()[0]
          );
        }
        // A void method yields null from Method.invoke, so the action returns null; a non-null
        // result that is not a BValue fails the cast and ends in the Throwable handler.
        return (BValue)cachedMethod.invoke(impl, args);
      }
      else
      {
        return (BValue)cachedMethod.invoke(impl, noArgs);
      }
    }
    catch (InvocationTargetException e)
    {
      e.getTargetException().printStackTrace();
      return null;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public Type getReturnType()
  {
    try
    {
      BTypeSpec ts = getReturnTypeSpec();
      if (ts.isNull())
        return null;
      else
        return ts.getResolvedType();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  // Rebinds the cache to the given implementation and rewrites both type specs from the matched
  // method's signature; with no matching method both specs become BTypeSpec.NULL.
  void updateParameter(ProgramBase impl)
  {
    // Declared outside the try blocks so the error messages can name the class that failed to map.
    Class<?> paramClass = null;
    Class<?> returnClass = null;

    resolveCache(impl);
    if (cachedMethod == null)
    {
      setParameterTypeSpec(BTypeSpec.NULL);
      setReturnTypeSpec(BTypeSpec.NULL);
    }
    else
    {
      try
      {
        Class<?> [] params = cachedMethod.getParameterTypes();
        if (params.length == 0)
        {
          setParameterTypeSpec(BTypeSpec.NULL);
        }
        else
        {
          paramClass = params[0];
          // If mapping the Java class to a type fails, the parameter spec keeps its previous value
          // and only an error is printed.
          Type paramType = Sys.getType(paramClass);
          setParameterTypeSpec(paramType.getTypeSpec());
        }
      }
      catch (Exception e)
      {
        System.out.println("ERROR: Invalid parameter class " + getName() + " " + paramClass);
        e.printStackTrace();
      }

      try
      {
        returnClass = cachedMethod.getReturnType();
        // Void.TYPE is the class of a void return, recorded as BTypeSpec.NULL to match how
        // getReturnType reports a void action.
        if ((returnClass == null) || returnClass.equals(Void.TYPE))
        {
          setReturnTypeSpec(BTypeSpec.NULL);
        }
        else
        {
          Type returnType = Sys.getType(returnClass);
          setReturnTypeSpec(returnType.getTypeSpec());
        }
      }
      catch (Exception e)
      {
        System.out.println("ERROR: Invalid return class " + getName() + " " + returnClass);
        e.printStackTrace();
      }
    }
  }

  // The method is cleared first, so a failed search leaves cachedMethod null. getMethods includes
  // inherited public methods, and the first name match is taken without comparing parameter lists.
  private void resolveCache(ProgramBase impl)
  {
    cachedImpl   = impl;
    cachedMethod = null;

    String name = "on" + TextUtil.capitalize(getName());
    Method[] methods = impl.getClass().getMethods();
    for (Method method : methods)
    {
      if (method.getName().equals(name))
      {
        cachedMethod = method;
        break;
      }
    }
  }

  // The implementation object that cachedMethod was looked up on; invoke compares it to the
  // program's current one.
  ProgramBase cachedImpl;
  Method      cachedMethod;

  static Object[] noArgs = new Object[0];
}
