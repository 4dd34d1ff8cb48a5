// Stand-in for the host framework's password strength rules (the framework core is absent).
package javax.baja.user;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPasswordStrength
  extends BStruct
{
  /** At least 10 characters, with an upper case letter, a lower case letter and a digit. */
  public static final BPasswordStrength DEFAULT = new BPasswordStrength();

  /** The rules for FIPS mode; the same rules as DEFAULT here. */
  public static final BPasswordStrength FIPS_1 = new BPasswordStrength();

  /** True when the password keeps the rules; else the reason goes to the consumer. */
  public boolean isPasswordValid(char[] password, java.util.function.Consumer<javax.baja.sys.Localizable> reason)
  {
    boolean upper = false, lower = false, digit = false;
    for (char c : password)
    {
      upper |= Character.isUpperCase(c);
      lower |= Character.isLowerCase(c);
      digit |= Character.isDigit(c);
    }
    if (password.length >= 10 && upper && lower && digit) return true;
    reason.accept(cx -> javax.baja.util.Lexicon.make("baja").get("user.strongPassword.invalid"));
    return false;
  }

  /** Throws when the password does not keep the rules. */
  public boolean isPasswordValid(String password)
  {
    if (!isPasswordValid(password.toCharArray(), r -> {})) throw new javax.baja.sys.LocalizableRuntimeException("baja", "user.strongPassword.invalid");
    return true;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordStrength.class);
}
