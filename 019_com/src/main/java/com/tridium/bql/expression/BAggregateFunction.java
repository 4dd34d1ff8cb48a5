/*
 * Evaluates a query aggregate function row by row and then returns its final value. The
 * constructor is handed a static field that lists the candidate aggregator types. On the first row
 * for a given prototype key, accumulate resolves an aggregator instance whose aggregate method
 * accepts that row's parameter classes, and caches it with its aggregate and commit methods. Each
 * row then passes its evaluated parameters to the aggregate method, after an optional DISTINCT
 * filter. evaluate later calls commit on the cached record for that key. All access to the two
 * per-prototype maps happens under the instance lock.
 */
package com.tridium.bql.expression;

import com.tridium.bql.FunctionUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.baja.bql.BIAggregator;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BExpression;
import javax.baja.query.BNull;
import javax.baja.query.expression.BListExpression;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BAggregateFunction represents a baja query language aggregate function.
 *
 */
@NiagaraType
public class BAggregateFunction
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
  public static final Type TYPE = Sys.loadType( BAggregateFunction.class );

  /**
   * Default ctor.
   */
  public BAggregateFunction()
  {

  }

  /**
   * Construct with the specified function call.
   *
   * @param libType
   * @param functionName
   * @param params
   * @param aggregateDef
   */
  public BAggregateFunction( BTypeSpec libType, String functionName, BListExpression params, Field aggregateDef )
  {
    super( libType, functionName, params );
    this.aggregateDef = aggregateDef;
    this.resolvedPrototypes = new HashMap<>();
    this.distinctParams = new HashMap<>();
  }

  /**
   * Share the resolved aggregator instances with the target function.
   * @param target
   */
  public void cloneTo( BAggregateFunction target )
  {
    // This assigns the same map object, so records resolved through either function are seen by
    // both; distinctParams is not shared, so each keeps its own history of distinct values.
    target.resolvedPrototypes = this.resolvedPrototypes;
  }

  /**
   * Call this method prior to make any reference to the result type.  This
   * will ensure that the return type is set.
   */
  public void accumulate( BObject prototype, BObject target, ExprEngine engine, Context cx )
  {
    BExpression[] paramExprs = getParameterList().getExpressions();
    BObject[] paramValues = new BObject[ paramExprs.length ];

    // Parameters are evaluated against the target before the lock is taken, so evaluating
    // expressions never holds the monitor.
    for( int i = 0; i < paramExprs.length; i++ )
      paramValues[ i ] = engine.evaluate( paramExprs[ i ], target, cx );

    FunctionRecord record = null;
    synchronized( this )
    {
      // One record is resolved per prototype, from the classes of the first row's values; later
      // rows for that prototype reuse it even if their value classes differ.
      if( ( record = resolvedPrototypes.get( prototype ) ) == null )
      {
        record = resolveFunctionInstance( paramValues );
        resolvedPrototypes.put( prototype, record );
      }
    }

    try
    {
      if ( isDistinct() )
      {
        synchronized ( this )
        {
          // Rows whose parameter tuple was already seen for this prototype are skipped, so the
          // aggregator never receives a duplicate tuple.
          if ( !isDistinctParameters( prototype, paramValues ) ) return;
        }
      }
      // The cast passes the values as separate reflective arguments, one for each formal
      // parameter, rather than as a single array argument.
      record.aggregate.invoke( record.function, (Object[])paramValues );
    }
    catch( IllegalArgumentException iae )
    {
      // The message shows the resolved method's formal types next to the runtime classes of the
      // supplied values, for example count(java.lang.String) against
      // count(javax.baja.sys.BDouble).
      StringBuilder buf = new StringBuilder( 128 );
      buf.append( "Error invoking aggregate function: " ).append( getFunction().toUpperCase() ).append( '\n' );
      buf.append( "Expected to be called with formal parameter(s) matching\n" ).append( toFunctionDebug( getFunction(), record.aggregate.getParameterTypes() ) );
      buf.append( "\nbut was called with:\n" );
      Class[] paramTypes = new Class[ paramValues.length ];
      for ( int i = 0; i < paramValues.length; i++ )
      {
        paramTypes[ i ] = paramValues[ i ].getClass();
      }
      buf.append( toFunctionDebug( getFunction(), paramTypes ) );
      throw new UnresolvedException( buf.toString(), iae );
    }
    catch( Exception x )
    {
      throw new UnresolvedException( "Error invoking accumulate method for aggregate function: " + getFunction(), x );
    }
  }

  private synchronized FunctionRecord resolveFunctionInstance( BObject[] params )
  {
    StringBuilder buf = new StringBuilder( 128 );
    Method aggregateMethod;
    Class[] paramTypes = new Class[ params.length ];
    for( int i = 0; i < params.length; i++ )
      paramTypes[ i ] = params[ i ].getClass();

    try
    {
      // The field is read with a null receiver, so it must be static; its candidate types are
      // tried in order, and the first with a matching aggregate method is used.
      Type[] candidates = ( Type[] )aggregateDef.get( null );

      for( int c = 0; c < candidates.length; c++ )
      {
        try
        {
          aggregateMethod = FunctionUtil.getFunction( candidates[ c ].getTypeClass(), "aggregate", paramTypes, false );
          if ( aggregateMethod != null )
          {
            Method commitMethod = FunctionUtil.getFunction( candidates[ c ].getTypeClass(), "commit", new Class[0], false );

            // The return type of commit becomes this function's result type, so it must be a
            // BObject subclass that Sys can map back to a Type.
            if ( !BObject.class.isAssignableFrom( commitMethod.getReturnType() ) )
              throw new UnresolvedException( "Return type must be BObject. Return type for " + getFunction() + " is " + commitMethod.getReturnType().getName() );

            setReturnType( Sys.getType( commitMethod.getReturnType() ).getTypeSpec() );

            // Each prototype gets its own aggregator instance, so separate groups never share
            // accumulated state.
            BIAggregator aggFunc = ( BIAggregator )candidates[ c ].getInstance();

            return new FunctionRecord( aggFunc, aggregateMethod, commitMethod );
          }
        }
        catch( ClassCastException cce )
        {
          throw new UnresolvedException( "Implementation of " + candidates[ c ] + " does not implement BIAggregateFunction", cce );
        }
        catch( UnresolvedException ue )
        {
          throw ue;
        }
        catch( Exception e )
        {
          throw new UnresolvedException( "Could not resolve: " + candidates[ c ], e );
        }
      }

      // oops, couldn't find one
      buf.append( "Could not find a BIAggregateFunction that takes the following parameters:\n" ).append( toFunctionDebug( getFunction(), paramTypes ) ).append( "\n" ).append( "Try narrowing your extent." );
      // This is reached only when no candidate has an aggregate method for paramTypes.
      throw new UnresolvedException( buf.toString() );
    }
    catch( IllegalAccessException iae )
    {
      throw new UnresolvedException( "Could not cast to javax.baja.sys.Type[]", iae );
    }
  }

  /**
   * Nested maps form a tree keyed by successive parameter values, so a tuple is distinct if any
   * step along its branch is new. Example: after (A,B), the tuple (A,C) adds C under A and returns
   * true, while a second (A,B) finds both keys and returns false.
   */
  private boolean isDistinctParameters( BObject prototype, BObject[] paramValues )
  {
    boolean isDistinct = false;

    HashMap<BObject,HashMap> paramMap = distinctParams.get( prototype );
    if ( paramMap == null )
    {
      paramMap = new HashMap<>();
      distinctParams.put( prototype, paramMap );
      isDistinct = true;
    }

    for ( int i = 0; i < paramValues.length; i++ )
    {
      if ( !paramMap.containsKey( paramValues[ i ] ) )
      {
        isDistinct = true;
        paramMap.put( paramValues[ i ], new HashMap() );
      }
      paramMap = paramMap.get( paramValues[ i ] );
    }
    return isDistinct;
  }

  public BObject evaluate( BObject root, Context cx )
  {
    if( root == null )
      return null;

    FunctionRecord record;
    synchronized( this )
    {
      record = resolvedPrototypes.get( root );
    }

    if( record == null )
      return BNull.NULL;

    try
    {
      // commit takes no arguments; any failure is printed and reported as BNull.NULL, the same
      // value returned for a prototype that never accumulated.
      return ( BObject )record.commit.invoke( record.function, (Object[])null );
    }
    catch( Exception e )
    {
      e.printStackTrace();
      return BNull.NULL;
    }
  }

  public boolean isScalar() { return false; }

  private class FunctionRecord
  {
    BIAggregator function;
    Method aggregate;
    Method commit;

    public FunctionRecord( BIAggregator function, Method aggregate, Method commit )
    {
      this.function = function;
      this.aggregate = aggregate;
      this.commit = commit;
    }
  }

  private Field aggregateDef;
  /**
   * Keyed by prototype; one record per group being aggregated.
   */
  private HashMap<BObject, BAggregateFunction.FunctionRecord> resolvedPrototypes;
  private HashMap<BObject,HashMap>                   distinctParams;


}
