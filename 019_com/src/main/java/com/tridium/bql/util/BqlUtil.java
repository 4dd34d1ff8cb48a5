package com.tridium.bql.util;

import javax.baja.query.BNull;
import javax.baja.security.BAbstractAuthenticator;
import javax.baja.security.BICredentials;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordHistory;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * Static helpers that convert Java values and classes into Baja types and objects for query
 * results.
 */
public class BqlUtil
{

  /**
   * Converts a class object into the corresponding Baja Type.
   *
   * @param cls - BObject subclasses map to their own Type, Type, String and
   *              primitive classes map to matching Baja Types, anything else
   *              maps to BString's Type
   *
   * @return - the Type
   */
  public static Type toType(Class<?> cls)
  {
    // This check comes first, so any BObject subclass resolves to its own registered Type before
    // the fallbacks below.
    if(BObject.class.isAssignableFrom(cls))
    {
      return Sys.getType(cls);
    }
    else if(cls == Type.class)
    {
      return BTypeSpec.TYPE;
    }
    else if(cls == String.class)
    {
      return BString.TYPE;
    }
    else if(cls == long.class)
    {
      return BLong.TYPE;
    }
    else if(cls == double.class)
    {
      return BDouble.TYPE;
    }
    else if(cls == float.class)
    {
      return BFloat.TYPE;
    }
    else if(cls == int.class)
    {
      return BInteger.TYPE;
    }
    else if(cls == boolean.class )
    {
      return BBoolean.TYPE;
    }

    // Boxed classes such as Integer and any other class fall through to BString's Type.
    return BString.TYPE;
  }

  public static BObject toBObject(Object o)
  {
    if(o instanceof BObject)
    {
      return (BObject)o;
    }
    else if(o instanceof String)
    {
      return BString.make((String)o);
    }
    else if(o instanceof Long)
    {
      return BLong.make((Long)o);
    }
    else if(o instanceof Double)
    {
      return BDouble.make((Double)o);
    }
    else if(o instanceof Float)
    {
      return BFloat.make((Float)o);
    }
    else if(o instanceof Boolean)
    {
      return BBoolean.make((Boolean)o);
    }
    else if(o instanceof Integer)
    {
      return BInteger.make((Integer)o);
    }
    else if(o instanceof Type)
    {
      return ((Type)o).getTypeSpec();
    }
    else
    {
      // null becomes BNull.NULL, and any other unmatched object becomes a BString of its
      // toString().
      if(o == null)
        return BNull.NULL;
      return BString.make(o.toString());
    }
  }

  // checks whether the result candidate falls under the exclusion category
  public static boolean excludeFromResults(Object resultCandidate)
  {
    // Passwords, password histories, credentials and authenticators are flagged so that callers
    // can leave them out of results.
    return ((resultCandidate instanceof BPassword) ||
           (resultCandidate instanceof BPasswordHistory) ||
           (resultCandidate instanceof BICredentials) ||
           (resultCandidate instanceof BAbstractAuthenticator));

  }

  /**
   * Merges cursor and original contexts' BFacets if possible.  Otherwise
   * returns the original context.
   * @param originalCx the original context
   * @param cursorCx the cursor context
   * @return the merged contexts
   */
  public static Context mergeCursorContextFacets(Context originalCx, Context cursorCx)
  {
    Context cx = originalCx;
    if(cursorCx != null)
    {
      BFacets cursorFacets = cursorCx.getFacets();
      if(cursorFacets != null && !cursorFacets.isNull())
      {
        // Cursor facets are given first to BFacets.make, so they are combined with the original
        // context's facets; a null original context contributes BFacets.NULL.
        BFacets origCxFacets = (cx != null) ? cx.getFacets() : BFacets.NULL;
        cx = new BasicContext(cx, BFacets.make(cursorFacets, origCxFacets));
      }
    }
    return cx;
  }

}
