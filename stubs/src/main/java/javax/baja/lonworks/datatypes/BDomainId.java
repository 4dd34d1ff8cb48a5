// Stand-in for the LonWorks driver's domain id (driver module absent): 0, 1, 3 or 6 bytes, as "length:hex".
package javax.baja.lonworks.datatypes;

import com.tridium.lonworks.util.LonByteArrayUtil;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BDomainId
  extends BSimple
{
  public static final BDomainId DEFAULT = new BDomainId(0, new byte[0]);

  public static BDomainId make(int length, byte[] id) { return new BDomainId(length, java.util.Arrays.copyOf(id, length)); }

  private BDomainId(int length, byte[] id)
  {
    this.length = length;
    this.id = id;
  }

  public int getLength() { return length; }
  public byte[] getDomainId() { return id.clone(); }

  public String encodeToString() { return length + ":" + LonByteArrayUtil.toString(id); }

  public BObject decodeFromString(String s)
    throws IOException
  {
    int c = s.indexOf(':');
    if (c < 0) throw new IOException("Invalid domain id: " + s);
    int len = Integer.parseInt(s.substring(0, c).trim());
    return make(len, LonByteArrayUtil.getBytes(s.substring(c + 1), len));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDomainId.class);

  private final int length;
  private final byte[] id;
}
