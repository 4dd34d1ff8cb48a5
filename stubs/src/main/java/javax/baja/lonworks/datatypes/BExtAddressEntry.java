// Stand-in for the LonWorks driver's extended address table entry (driver module absent): an address entry of a node with the extended address table.
package javax.baja.lonworks.datatypes;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BExtAddressEntry
  extends BAddressEntry
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExtAddressEntry.class);
}
