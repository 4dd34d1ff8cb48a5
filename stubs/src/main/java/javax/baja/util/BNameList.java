// Stand-in for the host framework's list of names (the framework core is absent): names joined by ';' in its string form.
package javax.baja.util;

import java.util.Arrays;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNameList
  extends BSimple
{
  public static BNameList make(String[] names) { return names.length == 0 ? NULL : new BNameList(names.clone()); }

  public String[] getNames() { return names.clone(); }

  public boolean contains(String name) { return Arrays.asList(names).contains(name); }

  public boolean isNull() { return names.length == 0; }

  public boolean equals(Object o) { return o instanceof BNameList && Arrays.equals(names, ((BNameList)o).names); }
  public int hashCode() { return Arrays.hashCode(names); }

  public String encodeToString() { return String.join(";", names); }

  public BObject decodeFromString(String s) { return s.isEmpty() ? NULL : make(s.split(";")); }

  public String toString() { return encodeToString(); }

  public static final BNameList NULL = new BNameList(new String[0]);
  public static final BNameList DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNameList.class);

  private BNameList(String[] names) { this.names = names; }
  private final String[] names;
}
