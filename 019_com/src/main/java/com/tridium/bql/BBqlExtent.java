package com.tridium.bql;

import com.tridium.bql.collection.BBogCollection;
import com.tridium.collection.BListTable;

import java.util.ArrayList;

import javax.baja.bql.BIRelational;
import javax.baja.bql.BqlQuery;
import javax.baja.bql.Queryable;
import javax.baja.collection.BITable;
import javax.baja.naming.InvalidOrdBaseException;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.query.BExtent;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * Names the extent a BQL query reads from; unparsed is a type spec or relation id, depth and stop
 * are handed to the child-component walk.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "unparsed",
    type = "String",
    defaultValue = "BString.DEFAULT"
  ),
  @NiagaraProperty(
    name = "depth",
    type = "int",
    defaultValue = "Integer.MAX_VALUE"
  ),
  @NiagaraProperty(
    name = "stop",
    type = "boolean",
    defaultValue = "false"
  )
})
public class BBqlExtent 
  extends BExtent
{   
  
  // BProperty unparsed
  public static final Property unparsed = newProperty(0, BString.DEFAULT,null);
  
  //Accessor
  /**
   * Get the {@code unparsed} property.
   * @see com.tridium.bql.BBqlExtent#unparsed
   */
  public String getUnparsed() { return getString(unparsed); }
  
  /**
   * Set the {@code unparsed} property.
   * @see com.tridium.bql.BBqlExtent#unparsed
   */
  public void setUnparsed(String v) { setString(unparsed, v, null); }

  // BProperty depth
  public static final Property depth = newProperty(0, Integer.MAX_VALUE,null);
  
  //Accessor
  /**
   * Get the {@code depth} property.
   * @see com.tridium.bql.BBqlExtent#depth
   */
  public int getDepth() { return getInt(depth); }
  
  /**
   * Set the {@code depth} property.
   * @see com.tridium.bql.BBqlExtent#depth
   */
  public void setDepth(int v) { setInt(depth, v, null); }

  // BProperty stop
  public static final Property stop = newProperty(0, false,null);
  
  //Accessor
  /**
   * Get the {@code stop} property.
   * @see com.tridium.bql.BBqlExtent#stop
   */
  public boolean getStop() { return getBoolean(stop); }
  
  /**
   * Set the {@code stop} property.
   * @see com.tridium.bql.BBqlExtent#stop
   */
  public void setStop(boolean v) { setBoolean(stop, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBqlExtent.class);

////////////////////////////////////////////////////////////////
// BQlExtent
////////////////////////////////////////////////////////////////

  public BBqlExtent() { }
  public BBqlExtent(String s) 
  { 
    setUnparsed(s); 
  }
  public BBqlExtent(String s, int depth, boolean stop) 
  { 
    setUnparsed(s); 
    setDepth(depth);
    setStop(stop);
  }
  
////////////////////////////////////////////////////////////////
// BExtent
////////////////////////////////////////////////////////////////

  public String[] list()  
  { 
    // An empty id yields an empty list rather than a one-element list holding "".
    return getUnparsed().equals("") ? new String[0] :
                                      new String[] {getUnparsed()};
  }

  public BITable<? extends BIObject> getExtent(OrdTarget base, BqlQuery bq)
  { 
    // Resolution order matters: the dual type, then relational, then queryable, then plain
    // complex; a base that is both relational and queryable is treated as relational.
    BObject root = base.get(); 
    String id = getUnparsed();
    
    // try to interpret as a BDual extent
    try 
    {
      // toType throws for any id that is not a resolvable type, including comma lists, so such ids
      // fall through to the other branches.
      if(toType(id).equals(BDual.TYPE))
      {
        ArrayList<BObject> arr = new ArrayList<>(1);
        arr.add(new BDual());
        // A one-row table holding a single dual object, so a query over it yields exactly one row.
        return new BListTable(arr, base);
      }
    }
    catch(Exception e)
    {
      // Not a valid type, so not a dual extent, so continue...
    }
        
    // if base is relational, then use relational extent
    if (root instanceof BIRelational) 
    {
      BITable<? extends BIObject> relation = ((BIRelational)root).getRelation(id, base);
      // A relational base that does not know the id is an unresolved name, not an empty result.
      if (relation == null) throw new UnresolvedException(id);
        
      if (relation instanceof Queryable)
        return (BITable)((Queryable)relation).bqlQuery(base, bq); 
      return relation;
    }
    
    // if base is queryable, just use its built in querying optimizations
    if (root instanceof Queryable)
      return (BITable)((Queryable)root).bqlQuery(base, bq); 
    
    // if base is a component, then return collection of child components
    if ( (root instanceof BComplex) )   
    {
      // For a complex base the id is read as type specs that filter the child components returned.
      Type[] returnTypes = null;
      // An empty id matches every component.
      if (id.equals("")) 
        returnTypes = new Type[] { BComponent.TYPE };
      else
      {
        //see if this is just a simple type spec
        int comma = id.indexOf(',');
        if ( comma == -1 )
        {
          // A type that cannot be resolved throws here instead of falling back to an unfiltered
          // walk.
          returnTypes = new Type[] { toType(id) };
        }
        else
        {
          //its a comma separated list of id's
          String[] list = TextUtil.splitAndTrim(id, ',');
          // For example "control:NumericPoint, BooleanPoint" gives two types, the second taken
          // from module baja.
          returnTypes = new Type[list.length];
          for(int i=0; i<list.length; ++i)
            returnTypes[i] = toType(list[i]);
        }
      }
      // Depth defaults to Integer.MAX_VALUE, which leaves the walk effectively unbounded.
      return new BBogCollection(base, getDepth(), returnTypes, getStop()); 
    }

    // otherwise it's an error
    throw new InvalidOrdBaseException("Base must be queryable or relational for a named extent.");
  }

  // lookup a Type from the unparsed id  
  private Type toType(String id)
  {
    String moduleName = null;
    String typeName   = null;
    // Only the first colon separates module from type name; the rest stays in the type name.
    int colon = id.indexOf(':');
    if( colon == -1 )
    {
      // A bare name such as "Component" resolves in module baja.
      moduleName = "baja";
      typeName   = id;
    }
    else
    {
      moduleName = id.substring(0, colon);
      typeName   = id.substring(colon+1);
    }
    return BTypeSpec.make(moduleName, typeName).getResolvedType();
  }
}
