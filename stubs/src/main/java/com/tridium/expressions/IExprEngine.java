// Stand-in for the host framework's expression evaluator interface (module absent).
package com.tridium.expressions;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public interface IExprEngine
{
  BObject evaluate(IExpression expr, BObject base, Context cx);
}
