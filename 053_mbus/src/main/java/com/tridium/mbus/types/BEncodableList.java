package com.tridium.mbus.types;

import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A list of strings as one value, such as the ords of the devices to update: encoded joined by
 * ';', with '\' escaping a ';' or '\' within an item.
 */
@NiagaraType
public final class BEncodableList
  extends BSimple
{
  public static final BEncodableList DEFAULT = new BEncodableList(new String[0]);

  /**
   * The array is copied, so the caller changing it later cannot alter this value.
   */
  public static BEncodableList make(String[] items) { return new BEncodableList(items.clone()); }

  private BEncodableList(String[] items) { this.items = items; }

  /**
   * A copy, so callers cannot change the stored items.
   */
  public String[] toStringArray() { return items.clone(); }

  public String encodeToString()
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < items.length; ++i)
    {
      if (i > 0) s.append(';');
      // Backslashes are escaped before semicolons, else the backslash added before ';' would be
      // doubled. "a;b\c" becomes "a\;b\\c".
      s.append(items[i].replace("\\", "\\\\").replace(";", "\\;"));
    }
    return s.toString();
  }

  public BObject decodeFromString(String s)
  {
    if (s.isEmpty()) return DEFAULT;
    List<String> list = new ArrayList<>();
    StringBuilder item = new StringBuilder();
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      // A lone backslash at the end is kept as a literal character.
      if (c == '\\' && i + 1 < s.length()) item.append(s.charAt(++i));
      else if (c == ';')
      {
        list.add(item.toString());
        item.setLength(0);
      }
      else item.append(c);
    }
    // The last item is added after the loop, so "a;" gives "a" and "".
    list.add(item.toString());
    return new BEncodableList(list.toArray(new String[0]));
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEncodableList.class);

  private final String[] items;
}
