/*
 * Instantiates a prototype of a type, using a generated concrete class for abstract types and
 * interfaces, and turns the prototype's properties into a list of PropertyColumns.
 */
package com.tridium.bql.collection;

import com.tridium.util.AbstractStubGen;

import javax.baja.collection.ColumnList;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

/**
 * ColumnUtil builds column lists from types.
 */
public class ColumnUtil
{
  public static BObject makePrototype(Type type)
  {
    BObject prototype = null;
    try
    {
      if (type.isAbstract() || type.isInterface())
      {
        Class<?> cls = AbstractStubGen.getConcreteClass(type.getTypeClass());
        prototype = (BObject)cls.getDeclaredConstructor().newInstance();
      }
      else
      {
        prototype = type.getInstance();
      }
    }
    catch (AbstractMethodError ame)
    {
      // An AbstractMethodError retries with the supertype, climbing until the supertype is named
      // Object, where the error is rethrown with more detail.
      if (!type.getSuperType().getTypeName().equals("Object"))
      {
        return ColumnUtil.makePrototype(type.getSuperType());
      }
      else
      {
        throw new AbstractMethodError("Could not generate an instance of an abstract type for a column lookup.\n" +
                                      "This could be due to a call to an abstract method in an abstract class's constructor.\n" +
                                      ame.getMessage());
      }
    }
    catch(Exception e)
    {
      // Other failures are printed and leave prototype null.
      e.printStackTrace();
    }
    return prototype;
  }
  
  public static ColumnList getPropertyColumns(Type type)
  {
    BqlColumnList list = new BqlColumnList();

    BObject prototype = ColumnUtil.makePrototype(type);
    // A null or non-complex prototype yields an empty list.
    if (prototype instanceof BComplex)
    {
      Property[] props = ((BComplex)prototype).getPropertiesArray();
      for(int i=0; i<props.length; ++i)
      {
        // Two properties with the same name make addColumn throw BajaRuntimeException.
        list.addColumn(new PropertyColumn(props[i]));
      }
    }
    return list;
  }
}
