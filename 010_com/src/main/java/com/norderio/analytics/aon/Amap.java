package com.norderio.analytics.aon;

import java.util.Iterator;

/**
 * Amap represents a lookup table of name/value pairs (also know as a map)
 * where each value is identified by a string id.
 */
public interface Amap
  extends Aobj
{

////////////////////////////////////////////////////////////////
// Amap
////////////////////////////////////////////////////////////////

/**
 * Return the value at the specified id.  This method
  * will throw an exception if the element at the id is not of the desired type.
 *
 */
public Aobj     get(String id);
/**
 * The defaulted getters return the given default when the id has no value of the requested type.
 */
public boolean  get(String id, boolean defaultValue);
public double   get(String id, double defaultValue);
public int      get(String id, int defaultValue);
public long     get(String id, long defaultValue);
public String   get(String id, String defaultValue);

public boolean getBoolean(String id);
public double  getDouble(String id);
public int     getInt(String id);
public long    getLong(String id);
public String  getString(String id);

public Alist   getList(String id);
public Amap    getMap(String id);

public boolean isNull(String id);

public Iterator<String> iterator();

public int size();

/**
 * The put methods return this map for chaining. putList and putMap return the new container that
 * was created.
 */
public Amap put(String id, boolean arg);
public Amap put(String id, double arg);
public Amap put(String id, int arg);
public Amap put(String id, long arg);
public Amap put(String id, String arg);
/**
 * A Throwable can be stored directly under an id.
 */
public Amap put(String id, Throwable arg);
public Amap put(String id, Aobj arg);

public Amap putNull(String id);
public Alist putList(String id);
public Amap putMap(String id);

public Amap removeAll();

public Aobj remove(String id);

}
