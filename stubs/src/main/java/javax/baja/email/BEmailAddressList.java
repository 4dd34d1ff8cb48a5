// Stand-in for the host framework's email module (module absent): a list of email addresses, written comma-separated.
package javax.baja.email;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BEmailAddressList
  extends BSimple
{
  public static final BEmailAddressList DEFAULT = new BEmailAddressList(new String[0]);

  /** Addresses separated by commas or semicolons. */
  public static BEmailAddressList make(String list)
  {
    String t = list.trim();
    return t.isEmpty() ? DEFAULT : new BEmailAddressList(t.split("\\s*[,;]\\s*"));
  }

  private BEmailAddressList(String[] addresses) { this.addresses = addresses; }

  public String[] getAddresses() { return addresses.clone(); }

  public boolean isNull() { return addresses.length == 0; }

  public String encodeToString() { return String.join(", ", addresses); }
  public BObject decodeFromString(String s) { return make(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailAddressList.class);

  private final String[] addresses;
}
