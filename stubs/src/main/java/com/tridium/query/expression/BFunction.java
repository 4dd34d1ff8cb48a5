// Stand-in for the host framework's function call expression (module absent): name, arguments, distinct flag and resolved return type.
package com.tridium.query.expression;

import javax.baja.query.BExpression;
import javax.baja.query.expression.BFunctionExpression;
import javax.baja.query.expression.BListExpression;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public class BFunction
  extends BFunctionExpression
{
  public static final Property function = newProperty(0, "", null);
  public static final Property parameterList = newProperty(0, new BListExpression(), null);
  public static final Property distinct = newProperty(0, false, null);
  public static final Property returnType = newProperty(0, BTypeSpec.NULL, null);

  public BFunction() {}

  public BFunction(String function, BListExpression params)
  {
    setFunction(function);
    setParameterList(params);
  }

  public String getFunction() { return getString(function); }
  public void setFunction(String v) { setString(function, v); }
  public BListExpression getParameterList() { return (BListExpression)get(parameterList); }
  public void setParameterList(BListExpression v) { set(parameterList, v); }
  public boolean isDistinct() { return getBoolean(distinct); }
  public void setDistinct(boolean v) { setBoolean(distinct, v); }

  /** The resolved return type; null spec before the function is resolved. */
  public BTypeSpec getReturnType() { return (BTypeSpec)get(returnType); }
  public void setReturnType(BTypeSpec v) { set(returnType, v); }

  public String getFunctionName() { return getFunction(); }
  public BExpression[] getParameters() { return getParameterList().getExpressions(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFunction.class);
}
