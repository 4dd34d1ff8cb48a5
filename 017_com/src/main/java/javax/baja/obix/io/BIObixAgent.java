package javax.baja.obix.io;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIObixAgent customizes the oBIX form of the objects it is an agent on.
 * The encoder calls encode first: true lets the default encoding go on with
 * the agent's element and attribute overrides and its children filter, false
 * means the agent wrote everything. encodeFinishing adds children at the end.
 */
@NiagaraType
public interface BIObixAgent
  extends BInterface
{
  Type TYPE = Sys.loadType(BIObixAgent.class);

  /**
   * Returning false skips the default encoding entirely: no children, ops or encodeFinishing
   * follow.
   */
  boolean encode(OrdTarget target, ObixEncoder out) throws Exception;

  /** The value to write for an attribute, or null to leave it out. */
  String processAttr(String name, String value);

  /** The element name to write. */
  String processElem(String value);

  /** The children to encode, or null for none. */
  OrdTarget[] getChildren(OrdTarget[] kids);

  /** Writes any extra children before the element is closed. */
  void encodeFinishing() throws Exception;

  /**
   * Adds an item to a space separated list unless it is there already, for
   * example "obix:Point" and "obix:AlarmSubject" give "obix:Point obix:AlarmSubject".
   */
  static String addToList(String list, String item)
  {
    // A null or blank list gives the item alone, with no leading space.
    if (list == null || list.trim().isEmpty()) return item;
    // The match is exact and case sensitive. When the item is already there, the list comes back
    // untouched and untrimmed.
    for (String s : list.trim().split("\\s+")) if (s.equals(item)) return list;
    return list + ' ' + item;
  }
}
