/*
 * Resolves a dotted field path, such as a.b.c, against an object graph. QueryPath splits the path
 * into PathElements, and each element looks up a script field by name on the class of the object
 * it is given. Resolving walks the elements in turn, feeding each result in as the next base. It
 * then applies a permission check based on the last BIProtected met along the way, including the
 * root, and the flags of the final step. The BPath expression holds one QueryPath, rebuilt
 * whenever its fieldPath property changes, and hands resolve and evaluate calls to it.
 */
package com.tridium.bql.expression;

import com.tridium.bql.util.BqlUtil;
import com.tridium.query.expression.BField;
import com.tridium.script.ScriptField;
import com.tridium.script.ScriptUtil;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.security.BIProtected;
import javax.baja.security.BPermissions;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

/**
 * BPath represents a baja query language path.
 *
 */
@NiagaraType
public class BPath
  extends BField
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
  public static final Type TYPE = Sys.loadType( BPath.class );

  /**
   * Default ctor.
   */
  public BPath()
  {
  }

  /**
   * Construct with the specified dotted field path.
   *
   * @param path
   */
  public BPath( String path )
  {
    super( path );
  }

  /**
   * Construct with the specified field path parts.
   *
   * @param parts
   */
  public BPath( String[] parts )
  {
    super( parts );
  }

  /**
   * Rebuilds the parsed path when the fieldPath changes.
   * @param property The property that changed.
   * @param context The context, or null.
   */
  @Override
  public void changed( Property property, Context context )
  {
    super.changed( property, context );
    if( property == fieldPath )
    {
      // This is the only place the parsed path is rebuilt, so path stays null until fieldPath
      // changes; toString guards against that, but resolve and the evaluate methods do not.
      path = new QueryPath( getField() );
    }
  }

  /**
   * Get the path, if its been previously set
   * @return The path.
   */
  public QueryPath getPath()
  {
    return path;
  }

  public PathTarget resolve( Object root, Context cx )
  {
    return path.resolve( root, cx );
  }


  /**
   * Evaluate the path against the root and convert the result to a BObject.
   */
  public BObject evaluate( BObject root, Context cx )
  {
    // An unresolved or denied path yields null before conversion.
    return BqlUtil.toBObject( evaluate( (Object)root, cx ) );
  }

  public Object evaluate( Object root, Context cx )
  {
    PathTarget target = resolve( root, cx );
    if( target == null )
      return null;
    else
      return target.target;
  }

  public BFacets evaluateFacets( Object root, Context cx )
  {
    PathTarget target = resolve( root, cx );
    if( target == null )
      return null;
    else
      return target.facets;
  }

  @Override
  public String toString( Context cx )
  {
    if( path != null )
    {
      return path.toString();
    }
    else
      return "";
  }

  public static class QueryPath
  {
    public QueryPath( String single )
    {
      this.parse( single );
    }

    public QueryPath( String[] pathElements )
    {
      this.parse( pathElements );
    }

    public String getName()
    {
      // This needs at least one element; an empty path has no last element to index.
      return path[ path.length - 1 ].toString();
    }

    public String getDisplayName( Object base, Context context )
    {
      String displayName = null;

      if( base != null )
      {
        // Each element's display name is asked of its own parent object, so the result comes from
        // the last step; if any step resolves to null, the whole name is null.
        for( int i = 0; i < path.length; i++ )
        {
          Object target = path[ i ].get( base, context );
          if( target == null )
          {
            return null;
          }
          displayName = path[ i ].getDisplayName( base, context );
          base = target;
        }
      }

      if( displayName == null )
      {
        // This applies only when base is null or the path is empty.
        displayName = TextUtil.toFriendly( getName() );
      }
      return displayName;
    }

    public int getDepth()
    {
      return path.length;
    }

    private void parse( String pathString )
    {
      ArrayList<String> temp = new ArrayList<>( 4 );

      // StringTokenizer drops empty tokens, so a..b parses the same as a.b.
      StringTokenizer st = new StringTokenizer( pathString, "." );
      while( st.hasMoreTokens() )
      {
        temp.add( st.nextToken() );
      }

      parse( temp.toArray( new String[0] ) );
    }

    private void parse( String[] names )
    {
      PathElement   previous = null;
      PathElement   newElement;
      int           pathLen = names.length;
      int           depth = 0;

      path = new PathElement[ pathLen ];

      for( String token : names )
      {
        // PathElement.make ignores the parent it is given, so elements are independent of one
        // another.
        newElement = PathElement.make( previous, token );
        path[ depth++ ] = newElement;
        previous = ( depth == 0 ) ? null : path[ depth-1 ];
      }

      if ( depth != path.length )
      {
        PathElement[] temp = new PathElement[ depth ];
        System.arraycopy( path, 0, temp, 0, depth );
        path = temp;
      }
    }


    @Override
    public String toString()
    {
      StringBuilder   sbuf = new StringBuilder( 64 );
      int             pathLen = path.length;

      for( int i = 0; i < pathLen; i++ )
      {
        sbuf.append( path[ i ] );
        if( i != ( pathLen - 1 ) )
        {
          sbuf.append( '.' );
        }
      }

      return sbuf.toString();
    }

    /**
     * Example: for a.b on root R, element a is fetched from R giving X, and b is fetched from X
     * giving Y. Flags and facets come from b read against X, and the result is PathTarget(Y,
     * flags, facets).
     */
    public PathTarget resolve( Object base, Context cx )
    {
      BIProtected secure = null;
      int         flags = 0;
      BFacets     facets = BFacets.NULL;

      if( base instanceof BIProtected ) secure = ( BIProtected )base;
      Object target = null;

      for( PathElement pathElement : path )
      {
        // This checks the previous step's result, so an excluded intermediate object stops the
        // walk before it is descended into.
        if ( BqlUtil.excludeFromResults( target ) )
          return null;

        target = pathElement.get( base, cx );
        if( target == null )  return null;

        // These are overwritten on every step, so only the final element's flags and facets
        // survive.
        flags = pathElement.getFlags( base );
        facets = pathElement.getFacets( base );

        base = target;

        if( base instanceof BIProtected )
          secure = ( BIProtected )base;
      }

      PathTarget resolved = new PathTarget( target, flags, facets );

      // No check is made without a context, or when neither the root nor any intermediate or final
      // result is BIProtected.
      if( (cx != null) && (secure != null) )
      {
        BPermissions p = permissionsFor( secure, cx );
        // When bit 0x100 of the final flags is set, permission bit 1 is required; otherwise bit 16
        // is. A denied check yields null, the same as an unresolved path.
        boolean  op = (flags & 0x100) != 0;

        if( op )
        {
          if  ( p.has( 1 ) ) return resolved;
          else               return null;
        }
        else
        {
          if( p.has( 16 ) ) return resolved;
          else              return null;
        }
      }

      return resolved;
    }


    /**
     * Get the value specified by the path.
     * @param base The base object for the query.
     * @param context The context, or null.
     * @return The target of the path, or null if it cannot be resolved.
     */
    public Object get( Object base, Context context )
    {
      // This follows the same walk and permission rule as resolve, but without the exclusion check
      // and the facets.
      BIProtected  secure = null;
      int          flags = 0;

      if( base instanceof BIProtected ) secure = ( BIProtected )base;
      Object result = null;

      for( PathElement pathElement : path )
      {
        result = pathElement.get( base, context );
        if( result == null ) return null;

        flags = pathElement.getFlags( base );

        base = result;
        if( base instanceof BIProtected ) secure = ( BIProtected )base;
      }

      if( (context != null) && (secure != null) )
      {
        BPermissions p = permissionsFor( secure, context );
        boolean  op = (flags & 0x100) != 0;
        if( op )
        {
          if( p.has( 1 ) ) return result;
          else             return null;
        }
        else
        {
          if( p.has( 16 ) ) return result;
          else              return null;
        }
      }
      return result;
    }

    /**
     * Get the facets of the value specified by the path.
     * @param base The base object for the query.
     * @param context The context, or null.
     * @return The facets of the path's target, or BFacets.NULL if it cannot be resolved.
     */
    public BFacets getFacets( Object base, Context context )
    {
      BIProtected  secure = null;
      int        flags = 0;
      BFacets    facets = null;

      if( base instanceof BIProtected ) secure = ( BIProtected )base;

      for( PathElement pathElement : path )
      {
        Object result = pathElement.get( base, context );
        // Here an unresolved step or a denied check yields BFacets.NULL rather than null.
        if( result == null ) return BFacets.NULL;

        flags = pathElement.getFlags( base );
        facets = pathElement.getFacets( base );

        base = result;
        if( base instanceof BIProtected ) secure = ( BIProtected )base;
      }

      if( (context != null) && (secure != null) )
      {
        BPermissions p = permissionsFor( secure, context );
        boolean  op = (flags & 0x100) != 0;
        if( op )
        {
          if( p.has( 1 ) ) return facets;
          else             return BFacets.NULL;
        }
        else
        {
          if( p.has( 16 ) ) return facets;
          else              return BFacets.NULL;
        }
      }
      return facets;
    }

    private BPermissions permissionsFor( BIProtected secure, Context context )
    {
      if( (secure != null) && (context != null) )
      {
        BUser user = context.getUser();
        // A context without a user is granted all permissions.
        if( user == null ) return BPermissions.all;
        else
          return user.getPermissionsFor( secure );
      }

      return BPermissions.all;
    }

    private PathElement[] path;
  }


  public static class PathTarget
  {
    public PathTarget( Object target, int flags, BFacets facets )
    {
      this.target = target;
      this.flags = flags;
      this.facets = facets;
    }

    public final Object target;
    public final int    flags;
    public final BFacets   facets;
  }

  public static class PathElement
  {

    public static PathElement make( PathElement parent, String fieldName )
    {
      return new PathElement( fieldName );
    }

    protected PathElement( String fieldName )
    {
      this.fieldName = fieldName;
    }

    public String getDisplayName( Object base, Context cx )
    {
      // This cache ignores isReusable and re-looks the field up only when the base class changes.
      if( lastClass == null )
      {
        lastClass = base.getClass();
        field = ScriptUtil.getField( base, fieldName );
      }
      else
      {
        if( !base.getClass().equals( lastClass ) )
        {
          lastClass = base.getClass();
          field = ScriptUtil.getField( base, fieldName );
        }
      }
      if( field != null )
          return field.scriptDisplayName( base, cx );
      else
        return TextUtil.toFriendly( fieldName );
    }

    public Object get( Object base, Context context )
    {
      // The cached field is kept only if it is non-null, reusable and was found on the same class;
      // otherwise it is looked up again on every call.
      if ( field != null && field.isReusable() )
      {
        if ( !base.getClass().equals( lastClass ) )
        {
          lastClass = base.getClass();
          field = ScriptUtil.getField( base, fieldName );
        }
      }
      else
      {
        lastClass = base.getClass();
        field = ScriptUtil.getField( base, fieldName );
      }

      if ( field == null ) return null;

      try
      {
        // Exceptions are printed and turned into null, which callers treat as an unresolved step.
        return field.scriptGet( base, context );
      }
      catch( Exception e )
      {
        e.printStackTrace();
        return null;
      }
    }

    public int getFlags( Object target )
    {
      // This uses whichever field the last get or getFacets call cached, so get must run on the
      // same base first, as the QueryPath walks do.
      if( field == null ) return 0;

      return field.scriptFlags( target );
    }

    public BFacets getFacets( Object target )
    {
      if ( field != null && field.isReusable() )
      {
        if ( !target.getClass().equals( lastClass ) )
        {
          lastClass = target.getClass();
          field = ScriptUtil.getField( target, fieldName );
        }
      }
      else
      {
        lastClass = target.getClass();
        field = ScriptUtil.getField( target, fieldName );
      }

      if( field == null )  return BFacets.NULL;

      return field.scriptFacets( target );
    }

    @Override
    public String toString()
    {
      return fieldName;
    }


    public final String fieldName;
    /**
     * This is the field cached for lastClass and shared by get, getFacets, getFlags and
     * getDisplayName.
     */
    private ScriptField field;
    private Class<?> lastClass;
  }

  private QueryPath path;
}
