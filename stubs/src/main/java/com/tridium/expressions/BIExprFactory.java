// Stand-in for the host framework's expression language factory interface (module absent): parses text and makes engines.
package com.tridium.expressions;

import javax.baja.naming.OrdQuery;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIExprFactory
  extends BInterface
{
  Type TYPE = Sys.loadType(BIExprFactory.class);

  IExpression parse(String s);

  IExprEngine getExprEngine(IDateTimeSource dts);

  /** An ord query that evaluates the expression over objects of the type. */
  OrdQuery getExprOrdQuery(String type, String expr);
}
