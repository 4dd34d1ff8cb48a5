package com.tridium.bql.expression;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.expression.BListExpression;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BScalarFunction represents a baja query language scalar function.
 *
 */
@NiagaraType
public class BScalarFunction
  extends BBqlFunction
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * @return The Type for this class.
   */
  @Override
  public Type getType() { return TYPE; }

  /** Type for this class. */
  public static final Type TYPE = Sys.loadType( BScalarFunction.class );

  /**
   * Default ctor.
   */
  public BScalarFunction()
  {

  }

  /**
   * Construct with the specified function call.
   *
   * @param libType
   * @param functionName
   * @param params
   */
  public BScalarFunction( BTypeSpec libType, String functionName, BListExpression params )
  {
    super( libType, functionName, params );
  }

  /**
   * Scalar functions give one result per row, unlike BAggregateFunction, which builds its result
   * up across the rows of a group.
   */
  @Override
  public boolean isScalar() { return true; }
}
