// Stand-in for the LonWorks driver's subnet/node address (driver module absent): "subnet/node".
package javax.baja.lonworks.datatypes;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BSubnetNode
  extends BSimple
{
  public static final BSubnetNode DEFAULT = new BSubnetNode(0, 0);

  public static BSubnetNode make(int subnet, int node) { return new BSubnetNode(subnet, node); }

  private BSubnetNode(int subnet, int node)
  {
    this.subnet = subnet;
    this.node = node;
  }

  public int getSubnetId() { return subnet; }
  public int getNodeId() { return node; }

  public String encodeToString() { return subnet + "/" + node; }

  public BObject decodeFromString(String s)
    throws IOException
  {
    String[] p = s.split("/");
    try
    {
      return make(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()));
    }
    catch (RuntimeException e)
    {
      throw new IOException("Invalid subnet/node: " + s);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSubnetNode.class);

  private final int subnet;
  private final int node;
}
