package com.tridium.bql.expression;

import com.tridium.bql.BBqlLibrary;
import com.tridium.bql.FunctionUtil;
import com.tridium.query.expression.BFunction;

import java.lang.reflect.Field;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.expression.BListExpression;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BBqlFunction represents a baja query language function.
 *
 */
@NiagaraType
@NiagaraProperty( name = "lib", type = "BTypeSpec", defaultValue = "BBqlLibrary.TYPE.getTypeSpec()" )
public abstract class BBqlFunction
  extends BFunction
{
////////////////////////////////////////////////////////////////
// Property "lib"
////////////////////////////////////////////////////////////////

  /** Type spec of the library that defines the function. */
  public static final Property lib = newProperty( 0, BBqlLibrary.TYPE.getTypeSpec(), null );

  /**
   * @return The lib property.
   */
  public BTypeSpec getLib() { return ( BTypeSpec )get( lib ); }

  /**
   * Set the lib property.
   * @param v The new value for the property.
   */
  public void setLib( BTypeSpec v ) { set( lib, v, null ); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * @return The Type for this class.
   */
  @Override
  public Type getType() { return TYPE; }

  /** Type for this class. */
  public static final Type TYPE = Sys.loadType( BBqlFunction.class );

  /**
   * Default ctor.
   */
  public BBqlFunction()
  {

  }

  /**
   * Construct with the specified function call.
   *
   * @param libType
   * @param functionName
   * @param params
   */
  public BBqlFunction( BTypeSpec libType, String functionName, BListExpression params )
  {
    setLib( libType );
    setFunction( functionName );
    setParameterList( params );
  }

  /**
   * Get an instance of BFunction appropriate for the
   * specified parameters.
   *
   * @param libType
   * @param functionName
   * @param params
   */
  public static synchronized BBqlFunction make( BTypeSpec libType, String functionName, BListExpression params )
  {
    Class cls = libType.getResolvedType().getTypeClass();

    Field aggDef = FunctionUtil.getAggregateDef( cls, functionName );

    if ( aggDef == null )
    {
      return new BScalarFunction( libType, functionName, params );
    }
    return new BAggregateFunction( libType, functionName, params, aggDef );
  }

  abstract public boolean isScalar();
  final public boolean isAggregate() { return !isScalar(); }

  /**
   * Formats a call signature for error messages, using fully qualified class names. For example,
   * sum(java.lang.Integer, java.lang.String).
   */
  public static String toFunctionDebug( String name, Class[] types )
  {
    StringBuilder sb = new StringBuilder( 64 ).append( name ).append( '(' );
    for ( int i = 0; i < types.length; i++ )
    {
      if ( i > 0 )
        sb.append( ", " );
      sb.append( types[ i ].getName() );
    }
    return sb.append( ')' ).toString();
  }
}
