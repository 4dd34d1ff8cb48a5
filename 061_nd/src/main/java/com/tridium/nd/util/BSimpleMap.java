/*
 * An ordered map from BSimple keys to BSimple values in which all keys share one Type and all
 * values share one Type. The static factories copy or clone an existing map, check the types, and
 * return a new interned instance; the methods shown never change an instance in place. The string
 * form is "keyType;valType;key0;value0;...", with each key and value escaped through SlotPath.
 * Binary encode and decode just write and read that string as UTF. An empty map counts as null,
 * and the hash code is computed from the encoded string and cached.
 */
package com.tridium.nd.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LinkedHashMap of BSimple keys and values
 *
 */
@NiagaraType
public final class BSimpleMap extends BSimple
{
  /**
   * An empty source returns the shared NULL instance without interning. Otherwise the first entry
   * fixes the key Type and value Type, and every later entry must match them or a
   * BajaRuntimeException is thrown. Entries are copied in the source map's iteration order.
   */
  public static BSimpleMap make(Map<? extends BSimple, ? extends BSimple> map)
  {
    // bail out if unpopulated
    if (map.size() == 0) return NULL;

    // copy into a new map, checking that all types match
    Type keyType = null, valType = null;
    LinkedHashMap<BSimple, BSimple> newMap = new LinkedHashMap<>();
    for (Iterator<? extends BSimple> it = map.keySet().iterator(); it.hasNext();)
    {
      BSimple key = it.next();
      BSimple val = map.get(key);
      if (keyType == null)
      {
        keyType = key.getType();
        valType = val.getType();
      }
      else
      {
        // Type equality is exact, so a key whose Type is a subtype of the first key's Type is
        // rejected.
        if (!key.getType().equals(keyType))
          throw new BajaRuntimeException( "SimpleMap keys must all be of the same Type!" );
        if (!val.getType().equals(valType))
          throw new BajaRuntimeException( "SimpleMap values must all be of the same Type!" );
      }
      newMap.put(key, val);
    }
    return (BSimpleMap) new BSimpleMap(newMap).intern();
  }

  /**
   * Function that replaces or adds a key to a SimpleMap
   */
  public static BSimpleMap make(BSimpleMap orig, BSimple key, BSimple val)
  {
    // validate
    if (orig.map.size() > 0)
    {
      // Only the first existing entry is checked, because every other entry already matches it.
      // When orig is empty, any key and value types are accepted.
      BSimple k = orig.map.keySet().iterator().next();
      BSimple v = orig.map.get(k);
      if (!k.getType().equals(key.getType()))
        throw new BajaRuntimeException( "SimpleMap keys must all be of the same Type!" );
      if (!v.getType().equals(val.getType()))
        throw new BajaRuntimeException( "SimpleMap values must all be of the same Type!" );
    }

    @SuppressWarnings({ "unchecked", "Cloneable" })
    LinkedHashMap<BSimple, BSimple> map = (LinkedHashMap<BSimple, BSimple>) orig.map.clone();
    // Putting a key that is already present replaces its value, but the key keeps its original
    // position in the LinkedHashMap order.
    map.put(key, val);
    return (BSimpleMap) new BSimpleMap(map).intern();
  }

  /**
   * Function to combine two SimpleMaps
   */
  public static BSimpleMap make(BSimpleMap orig, BSimpleMap other)
  {
    // clone
    @SuppressWarnings({ "unchecked", "Cloneable" })
    LinkedHashMap<BSimple, BSimple> map = (LinkedHashMap<BSimple, BSimple>) orig.map.clone();

    // get existing types
    Type keyType = null, valType = null;
    // If orig is empty, keyType stays null and other's entries are added without any check.
    if (map.size() > 0)
    {
      BSimple key = map.keySet().iterator().next();
      keyType = key.getType();
      valType = map.get(key).getType();
    }

    // add other entries after validation
    BSimple[] otherKeys = other.list();
    for (int i=0; i<otherKeys.length; ++i)
    {
      BSimple otherVal = other.get(otherKeys[i]);
      // Only other's first entry is compared with orig's types, since other's own entries already
      // share one key Type and one value Type. Keys found in both maps take other's value and keep
      // orig's position.
      if (i == 0 && keyType != null)
      {
        if (!otherKeys[i].getType().equals(keyType))
          throw new BajaRuntimeException( "SimpleMap keys must all be of the same Type!" );
        if (!otherVal.getType().equals(valType))
          throw new BajaRuntimeException( "SimpleMap values must all be of the same Type!" );
      }
      map.put(otherKeys[i], otherVal);
    }

    // intern
    return (BSimpleMap) new BSimpleMap(map).intern();
  }

  /**
   * Removing a key that is absent still returns a new interned copy with the same entries as orig.
   */
  public static BSimpleMap remove(BSimpleMap orig, BSimple key)
  {
    @SuppressWarnings({ "unchecked", "Cloneable" })
    LinkedHashMap<BSimple, BSimple> map = (LinkedHashMap<BSimple, BSimple>) orig.map.clone();
    map.remove(key);
    return (BSimpleMap) new BSimpleMap(map).intern();
  }

  /**
   * The map passed in is stored without copying, so the callers shown always hand over a fresh or
   * cloned map that nothing else holds.
   */
  private BSimpleMap(LinkedHashMap<BSimple, BSimple> map)
  {
    this.map = map;
  }

  public BSimple[] list()
  {
    // Keys come back in insertion order; an empty map gives an empty array.
    return map.keySet().toArray(new BSimple[0]);
  }

  public BSimple get(BSimple key)
  {
    return map.get(key);
  }

  /**
   * True for any empty instance, not only for NULL.
   */
  public boolean isNull()
  {
    return map.size() == 0;
  }

  public int size()
  {
     return map.size();
  }

  /**
   * @return a **copy** of the internal map
   */
  public Map<BSimple, BSimple> getMap()
  {
    // The clone is shallow: adding or removing entries in the returned map does not affect this
    // instance.
    @SuppressWarnings({ "unchecked", "Cloneable" })
    Map<BSimple, BSimple> clone = (Map<BSimple, BSimple>) map.clone();
    return clone;
  }

////////////////////////////////////////////////////////////////
//BObject
////////////////////////////////////////////////////////////////

  @Override public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BSimpleMap.class);

////////////////////////////////////////////////////////////////
//Java
////////////////////////////////////////////////////////////////

  @Override public int hashCode()
  {
    try
    {
      // -1 marks "not computed". If encoding throws, the identity hash is returned and nothing is
      // cached.
      if (hashCode == -1) hashCode = encodeToString().hashCode();
      return hashCode;
    }
    catch (Exception e) { return System.identityHashCode(this); }
  }

  @SuppressWarnings( "RedundantIfStatement" )
  @Override public boolean equals(Object obj)
  {
    if (obj == null) return false;
    if (!(obj instanceof BSimpleMap)) return false;
    BSimpleMap s = (BSimpleMap)obj;
    // Entries are compared pairwise in iteration order, so two maps with the same entries in a
    // different order are not equal. This matches hashCode, which also follows that order.
    if (map.size() != s.map.size()) return false;

    // compare all children in same order
    for (Iterator<BSimple> it=map.keySet().iterator(), it2=s.map.keySet().iterator();
         it.hasNext() && it2.hasNext();)
    {
      BSimple key1 = it.next();
      BSimple val1 = map.get(key1);
      BSimple key2 = it2.next();
      BSimple val2 = s.map.get(key2);
      if (!key1.equals(key2)) return false;
      if (!val1.equals(val2)) return false;
    }

    return true;
  }

  @Override public String toString(Context cx)
  {
    StringBuilder buff = new StringBuilder();
    // key stays null until the first entry, so no separator goes before it. Example: two entries
    // give "a -> 1, b -> 2".
    BSimple key=null, val=null;
    for (Iterator<BSimple> it=map.keySet().iterator(); it.hasNext();)
    {
      if (key != null) buff.append(", ");
      key = it.next();
      val = map.get(key);
      buff.append(key.toString(cx)).append(" -> ").append(val.toString(cx));
    }
    return buff.toString();
  }

  @Override public void encode(DataOutput out) throws IOException
  {
    out.writeUTF(encodeToString());
  }

  @Override
  public BObject decode(DataInput in) throws IOException
  {
    return decodeFromString(in.readUTF());
  }

////////////////////////////////////////////////////////////////
//String
////////////////////////////////////////////////////////////////

  /**
   * String codec: "keyType;valType;key0;value0;key1;value1;..."
   */
  @Override
  public String encodeToString() throws IOException
  {
    StringBuilder buff = new StringBuilder();
    BSimple key, val;
    for (Iterator<BSimple> it=map.keySet().iterator(); it.hasNext();)
    {
      key = it.next();
      val = map.get(key);
      // The type header is written once, before the first pair, and an empty map encodes as "".
      // Example: two entries give "KT;VT;k0;v0;k1;v1", which is six parts.
      if (buff.length() == 0) buff.append(key.getType().toString()).append(delim).append(val.getType().toString());
      // Escaping keeps any ';' inside an encoded key or value from being read as a delimiter when
      // the string is split on decode.
      buff.append(delim).append(SlotPath.escape(key.encodeToString())).append(delim);
      buff.append(SlotPath.escape(val.encodeToString()));
    }

    return buff.toString();
  }

  @Override
  public BObject decodeFromString(String s) throws IOException
  {
    // null?
    if (s.length() == 0) return DEFAULT;

    // split up the string into parts
    String[] strs = TextUtil.splitAndTrim(s, delim);
    // Two type names plus whole key/value pairs always make an even count. "KT;VT" alone decodes
    // to an empty map.
    if (strs.length % 2 != 0)
      throw new IOException("Invalid Simple array Length (must be even): " + strs.length);

    // create map
    LinkedHashMap<BSimple, BSimple> map = new LinkedHashMap<>();
    BSimple sim1Default = null, sim2Default = null;
    BSimple key = null, lastKey = null, val = null, lastVal = null;
    for (int i=0; i<strs.length; ++i)
    {
      // Parts 0 and 1 name the key Type and value Type. Their default instances serve as the
      // decoders for every key and every value that follow.
      if (i == 0) sim1Default = (BSimple) Sys.getType(strs[i]).getInstance();
      else if (i == 1) sim2Default = (BSimple) Sys.getType(strs[i]).getInstance();
      else if (i == 0 || i % 2 == 0)  // even = keys
      {
        // Even indexes from 2 up are keys. The key is held until the next odd index decodes its
        // value and stores the pair.
        key = (BSimple) sim1Default.decodeFromString(SlotPath.unescape(strs[i]));
        if (lastKey != null)
        {
          if (!key.getType().equals(lastKey.getType()))
            throw new BajaRuntimeException( "SimpleMap keys must all be of the same Type!" );
        }
        lastKey = key;
      }
      else
      {
        val = (BSimple) sim2Default.decodeFromString(SlotPath.unescape(strs[i]));
        if (lastVal != null)
        {
          if (!val.getType().equals(lastVal.getType()))
            throw new BajaRuntimeException( "SimpleMap values must all be of the same Type!" );
        }
        lastVal = val;
        map.put(key, val);
      }
    }

    // create map instance
    return new BSimpleMap(map);
  }

////////////////////////////////////////////////////////////////
//Attribute
////////////////////////////////////////////////////////////////

  public static final BSimpleMap NULL = new BSimpleMap(new LinkedHashMap<>());
  /**
   * The same instance as NULL. decodeFromString returns it for an empty string.
   */
  public static final BSimpleMap DEFAULT = BSimpleMap.NULL;

////////////////////////////////////////////////////////////////
//Fields
////////////////////////////////////////////////////////////////

  private LinkedHashMap<BSimple, BSimple> map;  // internal map
  private int hashCode=-1;
  /**
   * The same character both joins the parts on encode and splits them on decode.
   */
  private static final char delim = ';';
}
