package com.tridium.orion;

import com.tridium.orion.priv.fox.BFoxOrionSpace;
import com.tridium.orion.sql.PropertyValue;
import com.tridium.util.EscUtil;

import java.io.IOException;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.rdb.BRdbms;
import javax.baja.space.BSpace;
import javax.baja.space.BSpaceScheme;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrionScheme implements an ord scheme to access
 * objects within an orion database.
 */
@NiagaraType(ordScheme="orion")
@NiagaraSingleton
public class BOrionScheme 
  extends BSpaceScheme 
{

  /**
   * The singleton instance
   */
  public static final BOrionScheme INSTANCE = new BOrionScheme();

  /**
   * The type which this represents
   */
  public Type getType() 
  { 
    return TYPE; 
  }
  
  /**
   * The type which this represents.
   */
  public static final Type TYPE = Sys.loadType(BOrionScheme.class);

/**
   * Protected constructor
   */
  protected BOrionScheme()
  {
    super(SCHEME);
  }
  
  public Type getSpaceType()
  {
    return BOrionSpace.TYPE;
  }
  
  /**
   * Parse the body of the string as a query using the standard
   * URL syntax which includes optional path and query parameters.
   */
  public OrdQuery parse(String queryBody) 
  {
    return new OrionQuery(queryBody);
  }
  
  /**
   * Resolve a target using the specified base and query.  This 
   * method may only resolve to a single target.
   */
  public OrdTarget resolve(OrdTarget base, OrdQuery query, BSpace space)
  {
    // The scheme only ever parses into OrionQuery, so the cast holds for queries produced by
    // parse().
    OrionQuery oq = (OrionQuery)query;
    
    if (oq.isSpace())
    {
      return new OrdTarget(base, space);
    }
    
    if (oq.isRoot())
    {
      return new OrdTarget(base,
        ((BOrionSpace)space).getRootComponent());
    }
    
    // database
    BOrionDatabase db = null;
    String dbName = oq.getDatabaseName();
    if (dbName != null)
    {
      db = ((BOrionSpace)space).getOrionDatabase(dbName);
    }
    else
    {
      BObject baseObj = base.get();
      if (baseObj instanceof BRdbms)
      {
        db = ((BOrionSpace)space).getOrionDatabase((BRdbms)baseObj);
      }
      else if (baseObj instanceof BOrionDatabase)
      {
        db = (BOrionDatabase)baseObj;
      }
      else
      {
        throw new UnresolvedException("Invalid ord base: " + baseObj);
      }
    }
    if (oq.getModuleName() == null)
    {
      return new OrdTarget(base, db);
    }

    // module
    if (space instanceof BFoxOrionSpace)
    {
      db.loadSlots();
    }
    BOrionModule module = db.getModule(oq.getModuleName());
    if (module == null)
    {
      throw new UnresolvedException("Module not found: " +
        oq.getModuleName());
    }
    if (oq.getTypeName() == null)
    {
      return new OrdTarget(base, module);
    }
    
    // type
    if (space instanceof BFoxOrionSpace)
    {
      module.loadSlots();
    }
    BOrionType type = module.getType(oq.getTypeName());
    if (type == null)
    {
      throw new UnresolvedException("Type not found: " +
        oq.getTypeName());
    }
    
    // path
    int pathLen = oq.getPathLength();
    if (pathLen == 0)
    {
      return new OrdTarget(base, type);
    }
    if (space instanceof BFoxOrionSpace)
    {
      type.loadSlots();
    }
    // The value, the property chain and the last component reached are carried across path steps;
    // component stays null until a "key" step has read a record.
    BValue value = null;
    Array<Property> props = new Array<Property>(Property.class);
    BComponent component = null;
    for (int p=0; p<pathLen; ++p)
    {
      // Only the first path step may be a key lookup; "key" at any later position is treated as an
      // ordinary property name.
      if (!oq.getPathName(p).equals("key") || p > 0)
      {
        // A property step before any record was read has nothing to walk, so it fails.
        if (component == null)
        {
          throw new UnresolvedException();
        }
        
        String propName = oq.getPathName(p);
        // A value that is neither an orion object nor a complex is left unchanged and the step
        // adds nothing to the property chain.
        if (value instanceof BIOrionObject)
        {
          BIOrionObject obj = (BIOrionObject)value;
          OrionType orionType = obj.getOrionType();
          Property prop = orionType.getProperty(propName);
          if (prop == null)
          {
            throw new UnresolvedException();
          }
          props.add(prop);
          value = obj.get(prop);
        }
        else if (value instanceof BComplex)
        {
          Property prop = ((BComplex)value).getProperty(propName);
          if (prop == null)
          {
            throw new UnresolvedException();
          }
          props.add(prop);
          value = ((BComplex)value).get(prop);
        }
      }
      else    
      {
        // Every key property must appear as a query parameter; each parameter is unescaped and
        // decoded with the key's default value as the template, so its type follows the key
        // property's type.
        OrionType orionType = type.getOrionType();
        Property[] key = orionType.getKey();
        
        PropertyValue[] keyVals = new PropertyValue[key.length];        
        for (int i = 0; i < key.length; ++i)
        {
          BSimple def = (BSimple)key[i].getDefaultValue();
          BSimple keyValue = null;
          String paramValue = oq.getParam(p, key[i].getName());
          try
          {
            keyValue = (BSimple)def.decodeFromString(esc.unescape(paramValue));
          }
          catch (IOException ex)
          {
            throw new UnresolvedException("Cannot decode key value: " + paramValue, ex);
          }
          keyVals[i] = new PropertyValue(key[i], keyValue);
        }
        
        BIOrionObject obj = null;
        // The session is opened only for this one read and is always closed, even when the read
        // throws.
        OrionSession session = db.createSession(null);
        try
        {
          obj = session.read(orionType, keyVals);
        } 
        finally
        {
          session.close();
        }
        
        if (obj == null)
        {
          throw new UnresolvedException();
        }
        
        value = (BValue)obj;
        if (value instanceof BComponent)
        {
          component = (BComponent)value;
        }
      }
    }
    
    // With no property steps the target is the record itself; otherwise it is the component with
    // the property path, the first property as the slot.
    if (props.size() == 0)
    {
      return new OrdTarget(base, (BObject)value);
    }
    Property[] propPath = (Property[])props.trim();
    return new OrdTarget(base, component, (BObject)value,
      propPath[0], propPath);
  }

  /**
   * Get the ord in space for the specifies database.
   * 
   * @param db Orion database.
   * 
   * @return Ord for specifies Orion database.
   */
  public static BOrd getOrdInSpace(BOrionDatabase db)
  {
    return BOrd.make(SCHEME + "://" + db.getName());
  }
  
  /**
   * Get the ord in space for the specifies database and type id.
   * 
   * @param db Orion database or null.
   * @param typeId Orion type id.
   * 
   * @return Ord for the specified Orion type id.
   */
  public static BOrd getOrdInSpace(BOrionDatabase db, BOrionTypeId typeId)
  {
    // Dynamic types have no stable ord, so BOrd.NULL is returned.
    if (typeId.isDynamic())
    {
      return BOrd.NULL;
    }
    if (db != null)
    {
      return BOrd.make(SCHEME + "://" + db.getName() + "/" +
        typeId.getModuleName() + "/" + typeId.getTypeName());
    }
    else
    {
      return BOrd.make(SCHEME + ":/" +
        typeId.getModuleName() + "/" + typeId.getTypeName());
    }
  }
  
  /**
   * Get the ord in space for the specifies module.
   * 
   * @param module Orion module.
   * 
   * @return Ord for specified Orion module.
   */
  public static BOrd getOrdInSpace(BOrionModule module)
  {
    BOrionDatabase db = module.getOrionDatabase();
    if (db != null)
    {    
      return BOrd.make(SCHEME + "://" + db.getName() + "/" + module.getName());
    }
    else
    {
      return BOrd.make(SCHEME + ":/" + module.getName());
    }
    
  }
  
  /**
   * Get the ord in space for the specifies type.
   * 
   * @param type Orion type.
   * 
   * @return Ord for specified Orion type.
   */
  public static BOrd getOrdInSpace(BOrionType type)
  {
    BOrionDatabase db = type.getOrionDatabase();
    // A type with no database yields an ord without a database name.
    if (db == null)
    {
      return BOrd.make(SCHEME + ":/" +
        type.getModule().getName() + "/" + type.getName());
    }

    if (db != null)
    {
      return BOrd.make(SCHEME + "://" + db.getName() + "/" +
        type.getModule().getName() + "/" + type.getName());
    }
    else
    {
      return BOrd.make(SCHEME + ":/" +
        type.getModule().getName() + "/" + type.getName());
    }
  }

  /**
   * Get the ord using an active session.
   * 
   * @param dbOrd Ord of session database.
   * @param type Orion type.
   * @param keyValues Key property values.
   * 
   * @return Ord representing the specifies key.
   */
  public static BOrd makeOrdInSession(BOrd dbOrd,
    OrionType type, PropertyValue[] keyValues)
    throws Exception
  {
    // An ord with an empty "key:" part could not be resolved back, so at least one key value is
    // required.
    if (keyValues == null || keyValues.length == 0)
    {
      throw new IllegalArgumentException("Key values required.");
    }
    
    // Built as dbOrd/module/type/key:name=value;name=value, the same layout that resolve() reads
    // back, for example ".../key:id=5;site=a".
    StringBuilder s = new StringBuilder(128);
    s.append(dbOrd);
    s.append('/').append(type.getModule().getModuleName());
    s.append('/').append(type.getTypeName());
    s.append('/').append("key:");
    for (int i = 0; i < keyValues.length; ++i)
    {
      if (i != 0)
      {
        s.append(';');
      }
      // Each value is escaped so a ';' inside it cannot be taken for the separator between keys.
      s.append(keyValues[i].getProperty().getName())
        .append("=").append(esc.escape(((BSimple)keyValues[i].getValue()).encodeToString()));
    }
    return BOrd.make(s.toString());
  }

  /**
   * Get the ord for the object.
   * 
   * @param obj All Orion objects.
   * 
   * @return Ord for the object.
   */
  public static BOrd getOrdInSpace(BIOrionObject obj)
  {
    String keys = encodeKeysToString(obj);
    BOrionDatabase db = obj.getOrionDatabase();
    OrionType type = obj.getOrionType();
    if (db == null)
    {
      return BOrd.make(SCHEME + ":/" +
        type.getModule().getModuleName() + "/" +
        type.getTypeName() + "/key:" + keys);
    }
    else
    {
      return BOrd.make(SCHEME + "://" + db.getName() + "/" +
        type.getModule().getModuleName() + "/" +
        type.getTypeName() + "/key:" + keys);
    }
  }

  /**
   * Encode keys only.
   * 
   * @param obj All Orion objects.
   * 
   * @return Encoded String of primary keys
   */
  public static String encodeKeysToString(BIOrionObject obj)
  {
    OrionType type = obj.getOrionType();
    Property[] key = type.getKey();
    return encodePropertiesToString(obj, key);
  }

  /**
   * Encode properties only.
   * 
   * @param obj All Orion objects.
   * @param key Array of type Properties
   * 
   * @return Encoded String of Properties
   */
  public static String encodePropertiesToString(BIOrionObject obj, Property[] key)
  {
    // Properties are joined as name=escaped value, separated by ';'; an empty array yields an
    // empty string.
    StringBuilder keyStr = new StringBuilder(64);
    for (int i = 0; i < key.length; ++i)
    {
      if (i != 0)
      {
        keyStr.append(';');
      }
      // Each listed property must hold a simple value, or the cast throws ClassCastException.
      BSimple keyVal = (BSimple)obj.get(key[i]);
      keyStr.append(key[i].getName());
      keyStr.append('=');
      try
      {
        keyStr.append(esc.escape(keyVal.encodeToString()));
      }
      catch (IOException ex)
      {
        throw new OrionException("Cannot encodePropertiesToString for: " + obj.getType());
      }
    }

    return keyStr.toString();
  }
  
  /**
   * Escape utility treating ';' as the key separator.
   */
  static OrionEsc esc = new OrionEsc();
  /**
   * Only ';' is escaped, because it is the separator between key pairs.
   */
  static class OrionEsc extends EscUtil
  {
    public boolean isStart(int c)
    { 
      return c != ';';
    }
  
    public boolean isPart(int c)
    { 
      return c != ';'; 
    }
  }
  
  public static final String SCHEME = "orion";
}
