package com.tridium.bql;

import javax.baja.bql.BqlQuery;

////////////////////////////////////////////////////////////////
//   Class: FunctionSpec
//   Description: This holds a function call from a Bql Statement: the type spec,
//                the method name and the parameter queries.
////////////////////////////////////////////////////////////////

public class FunctionSpec
{
  /**
   * The parameter array is kept as given, not copied.
   */
  public FunctionSpec(String typeSpec, String methodName, BqlQuery[] params)
  {
    this.typeSpecString = typeSpec;
    this.methodName = methodName;
    this.params = params;
  }

  public String getTypeSpecString()
  {
    return this.typeSpecString;
  }
  public String getMethodName()
  {
    return this.methodName;
  }
  public BqlQuery[] getParameters()
  {
    return this.params;
  }

  public String toString()
  {
    StringBuilder s = new StringBuilder(64);
    s.append(typeSpecString);
    s.append('.');
    s.append(methodName);
    s.append('(');
    for (int i = 0; i < params.length; ++i)
    {
      if (i != 0) s.append(',');
      // Parameters are written by their query body, separated by commas with no spaces, e.g.
      // "type.fn(a,b)".
      s.append(params[i].getBody());
    }
    s.append(')');
    return s.toString();
  }

  private String typeSpecString;
  private String methodName;
  private BqlQuery[] params;
}
