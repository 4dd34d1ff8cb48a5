// Stand-in for the host framework's password value; keeps the secret out of its display text (the framework core is absent).
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPassword
  extends BSimple
  implements BICredentials
{
  public static final BPassword DEFAULT = new BPassword("");

  /** The facet key of the text a password field shows while empty. */
  public static final String PLACEHOLDER_TEXT = "placeholderText";

  public static BPassword make(String s) { return s == null || s.isEmpty() ? DEFAULT : new BPassword(s); }
  public static BPassword make(String s, Context cx) { return make(s); }
  /** A password to be kept in the named encoding; the stand-in keeps the text. */
  public static BPassword make(String s, String encodingType) { return make(s); }
  public static BPassword make(char[] chars) { return make(new String(chars)); }

  private BPassword(String s) { this.s = s; }

  public String getValue() { return s; }
  public String getString() { return s; }
  /** The password's encoder: the stand-in keeps the text, so it is reversible. */
  public BAbstractPasswordEncoder getPasswordEncoder() { return BAbstractPasswordEncoder.REVERSIBLE; }
  public boolean isDefault() { return s.isEmpty(); }
  public boolean validate(String candidate) { return s.equals(candidate); }
  /** A password that was never set, or was cleared, validates nothing. */
  public boolean validate(BPassword candidate) { return !isDefault() && candidate != null && s.equals(candidate.s); }
  public com.tridium.nre.security.SecretChars getSecretChars() { return com.tridium.nre.security.SecretChars.fromString(s); }

  public String encodeToString() { return s; }
  public BObject decodeFromString(String v) { return make(v); }
  public String toString(Context cx) { return s.isEmpty() ? "" : "********"; }
  public boolean equals(Object o) { return o instanceof BPassword && ((BPassword)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPassword.class);

  private final String s;
}
