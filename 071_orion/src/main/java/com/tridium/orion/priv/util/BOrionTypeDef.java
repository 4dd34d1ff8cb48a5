/*
 * BOrionTypeDef wraps an Orion type id and, when that id is dynamic, the full dynamic type
 * definition, so values of a temporary type can be stored and later read back. Binary encoding
 * writes the id, then (for dynamic ids only) a UTF string holding the type serialized by
 * OrionOutput; the string form joins the same two parts with ';'. Decoding reverses this and
 * rebuilds the object through the make factories. Builder collects properties for a dynamic id and
 * produces a type def, while equality and hashing use only the id.
 */
package com.tridium.orion.priv.util;

import com.tridium.orion.BOrionTypeId;
import com.tridium.orion.OrionException;
import com.tridium.orion.OrionType;
import com.tridium.orion.priv.fox.OrionInput;
import com.tridium.orion.priv.fox.OrionOutput;
import com.tridium.orion.priv.model.DynamicOrionProperty;
import com.tridium.orion.priv.model.DynamicOrionType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Used to describe a temporary Fox type, allowing values of this type
 * to be encoded to secondary streams (such as persistent storage) and
 * later be decoded with the temporary type definition.
 */
@NiagaraType
public final class BOrionTypeDef
  extends BSimple
{
  /**
   * Used only for the shared NULL instance.
   */
  private BOrionTypeDef()
  {
    typeId = BOrionTypeId.NULL;
  }
  
  private BOrionTypeDef(BOrionTypeId typeId)
  {
    this.typeId = typeId;
  }
  
  /**
   * Keeps the DynamicOrionType itself so encoding can serialize its definition, not just its id.
   */
  private BOrionTypeDef(DynamicOrionType type)
  {
    typeId = type.getOrionTypeId();
    dtype = type;
  }
  
  public static BOrionTypeDef make(BOrionTypeId typeId)
  {
    // A null or null id always maps to the shared NULL instance, so callers can compare results
    // with NULL.
    return (typeId == null || typeId.isNull())? NULL : new BOrionTypeDef(typeId);
  }
  
  public static BOrionTypeDef make(OrionType type)
  {
    // Only DynamicOrionType keeps its definition; any other type is reduced to its id through
    // make(BOrionTypeId).
    return (type instanceof DynamicOrionType)?
           new BOrionTypeDef((DynamicOrionType)type) :
           make(type.getOrionTypeId());
  }
  
  public BOrionTypeId getOrionTypeId() { return typeId; }
  public OrionType getDynamicType() { return dtype; }
  
  public void encode(DataOutput out)
    throws IOException
  {
    typeId.encode(out);
    // Static ids are written alone and rebuilt from the id on decode; dynamic ids also need the
    // serialized type.
    if (typeId.isDynamic())
      out.writeUTF(encodeTypeToString(dtype));
  }
  
  public BObject decode(DataInput in)
    throws IOException
  {
    try
    {
      // The receiver's state is not used here, so decode can be called on DEFAULT and still return
      // a new object.
      BOrionTypeId typeId = (BOrionTypeId)BOrionTypeId.DEFAULT.decode(in);
      if (!typeId.isDynamic())
        return make(typeId);
      // The result's id comes from the decoded type through make(OrionType), not from the id read
      // above.
      OrionType type = decodeTypeFromString(in.readUTF());
      return make(type);
    }
    catch(IOException ex)
    {
      throw ex;
    }
    catch(Exception ex)
    {
      // Runtime exceptions pass through unchanged; other checked exceptions are wrapped in
      // OrionException.
      if (ex instanceof RuntimeException) throw (RuntimeException)ex;
      throw new OrionException("Encoding failed.", ex);
    }
  }
  
  @Override
  public String encodeToString()
    throws IOException
  {
    StringBuilder s = new StringBuilder(256);
    s.append(typeId.encodeToString());
    if (typeId.isDynamic())
    {
      // decodeFromString splits at the first ';', so for "X;Y" it parses "X" as the id and "Y" as
      // the type.
      s.append(';');
      s.append(encodeTypeToString(dtype));
    }
    return s.toString();
  }
  
  @Override
  public BObject decodeFromString(String s)
    throws IOException
  {
    int semi = s.indexOf(';');
    // Without a ';' the string holds only an id, which is the static case.
    if (semi == -1)
    {
      return make((BOrionTypeId)BOrionTypeId.DEFAULT.decodeFromString(s));
    }
    else
    {
      // As in decode, the returned object takes its id from the decoded type.
      BOrionTypeId typeId = (BOrionTypeId)BOrionTypeId.DEFAULT.decodeFromString(s.substring(0, semi));
      OrionType type = decodeTypeFromString(s.substring(semi+1));
      return make(type);
    }
  }
  
  public String encodeTypeToString(OrionType type)
    throws IOException
  {
    try
    {
      ByteArrayOutputStream bOut = new ByteArrayOutputStream(512);
      OrionOutput out = new OrionOutput(bOut, null);
      out.writeType(type);
      out.flush();
      // The bytes become a String so they can go through writeUTF or the ';' form;
      // decodeTypeFromString turns them back into bytes with the same charset.
      return new String(bOut.toByteArray(), "utf-8");
    }
    catch(IOException ex)
    {
      throw ex;
    }
    catch(Exception ex)
    {
      if (ex instanceof RuntimeException) throw (RuntimeException)ex;
      throw new OrionException("Encoding failed.", ex);
    }
  }
  
  public OrionType decodeTypeFromString(String s)
    throws IOException
  {
    try
    {
      ByteArrayInputStream bIn = new ByteArrayInputStream(s.getBytes("utf-8"));
      OrionInput in = new OrionInput(bIn, null);
      OrionType type = in.readType();
      return type;
    }
    catch(IOException ex)
    {
      throw ex;
    }
    catch(Exception ex)
    {
      if (ex instanceof RuntimeException) throw (RuntimeException)ex;
      throw new OrionException("Encoding failed.", ex);
    }
  }
  
  @Override
  public boolean equals(Object o)
  {
    // dtype is ignored, so two defs with the same id are equal even if their definitions differ;
    // hashCode matches this.
    return (o instanceof BOrionTypeDef) && typeId.equals(((BOrionTypeDef)o).typeId);
  }
  
  @Override
  public int hashCode()
  {
    return typeId.hashCode();
  }
  
  public static Builder makeTypeBuilder(BOrionTypeId typeId)
  {
    // Only dynamic ids can be built; a static id throws OrionException right away.
    if (!typeId.isDynamic()) throw new OrionException("Cannot build a static type.");
    return new Builder(typeId);
  }
  
  public static class Builder
  {
    public Builder(BOrionTypeId typeId)
    {
      this.typeId = typeId;
    }
    
    public BOrionTypeId getTypeId() { return typeId; }

    public void addProperty(Property newProp)
    {
      // Properties are kept in the order the addProperty calls are made.
      props.add(new DynamicOrionProperty(newProp));
    }
    
    public void addProperty(String name, Type type, BValue def)
    {
      // Defaults to no facets and zero flags.
      addProperty(name, type, def, BFacets.NULL, 0);
    }    
    
    public void addProperty(String name, Type type, BValue def, BFacets facets, int flags)
    {
      props.add(new DynamicOrionProperty(name, type, def, facets, flags));
    }    
    
    public BOrionTypeDef makeTypeDef()
    {
      // trim passes an array sized to the number of added properties.
      return BOrionTypeDef.make(
        new DynamicOrionType(
          typeId,
          BOrionTypeId.NULL,
          2,
          props.trim()
        ));
    }

    private BOrionTypeId  typeId;
    private Array<Property> props = new Array<Property>(Property.class);
  }  // class Builder
  
  /**
   * NULL has the null id and no definition; DEFAULT is the same instance and serves as the decode
   * prototype.
   */
  public static final BOrionTypeDef NULL = new BOrionTypeDef();
  public static final BOrionTypeDef DEFAULT = NULL;

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionTypeDef.class);

//////////////////////////////////////////////////////////////////////////
// Test
//////////////////////////////////////////////////////////////////////////

  public static void main(String[] args)
  {
    try
    {
      // Builds a temporary type with three integer properties, round-trips it through encode and
      // decode, and prints both results.
      Builder b = makeTypeBuilder(BOrionTypeId.TEMPORARY);
      b.addProperty("a", BInteger.TYPE, BInteger.DEFAULT);
      b.addProperty("b", BInteger.TYPE, BInteger.DEFAULT);
      b.addProperty("c", BInteger.TYPE, BInteger.DEFAULT);
      
      BOrionTypeDef td = b.makeTypeDef();
      System.out.println("1 " + td);
      
      ByteArrayOutputStream bOut = new ByteArrayOutputStream(1024);
      DataOutputStream dOut = new DataOutputStream(bOut);
      td.encode(dOut);
      
      ByteArrayInputStream bIn = new ByteArrayInputStream(bOut.toByteArray());
      DataInputStream dIn = new DataInputStream(bIn);
      BOrionTypeDef td2 = (BOrionTypeDef)DEFAULT.decode(dIn);
      
      System.out.println("2 " + td2);
    }
    catch(Exception ex)
    {
      throw new RuntimeException(ex);
    }
  }

//////////////////////////////////////////////////////////////////////////
// Private Attributes
//////////////////////////////////////////////////////////////////////////

  private BOrionTypeId typeId = BOrionTypeId.NULL;
  /**
   * Set only by the DynamicOrionType constructor, so it stays null for static ids.
   */
  private DynamicOrionType dtype = null;

}
