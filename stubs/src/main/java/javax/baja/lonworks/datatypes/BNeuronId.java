// Stand-in for the LonWorks driver's neuron id (driver module absent): the 6 bytes of a node's unique id, as hex digits.
package javax.baja.lonworks.datatypes;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BNeuronId
  extends BSimple
{
  public static final BNeuronId DEFAULT = new BNeuronId("000000000000");

  public static BNeuronId make(String s)
    throws IOException
  {
    String d = s.replaceAll("[: ]", "").toLowerCase();
    if (!d.matches("[0-9a-f]{12}")) throw new IOException("Invalid neuron id: " + s);
    return new BNeuronId(d);
  }

  private BNeuronId(String hex) { this.hex = hex; }

  public boolean isZero() { return equals(DEFAULT); }

  public String encodeToString() { return hex; }

  public BObject decodeFromString(String s) throws IOException { return make(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNeuronId.class);

  private final String hex;
}
