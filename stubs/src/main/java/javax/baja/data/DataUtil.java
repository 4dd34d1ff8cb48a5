// Stand-in for the host framework's data value encoding: a simple value as its type spec and its string encoding.
package javax.baja.data;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;

public final class DataUtil
{
  private DataUtil() {}

  /** "module:Type|encoding" of a simple value. */
  public static String marshal(BObject value)
    throws IOException
  {
    if (!(value instanceof BSimple)) throw new IOException("Not a simple value: " + value);
    return value.getType().getTypeSpec() + "|" + ((BSimple)value).encodeToString();
  }

  public static BObject unmarshal(String s)
    throws IOException
  {
    int bar = s.indexOf('|');
    if (bar < 0) throw new IOException("Not a marshalled value: " + s);
    try
    {
      return ((BSimple)Sys.getType(s.substring(0, bar)).getInstance()).decodeFromString(s.substring(bar + 1));
    }
    catch (RuntimeException e)
    {
      throw new IOException("Cannot unmarshal " + s, e);
    }
  }
}
