// Stand-in for the host framework's password encoder (the framework core is absent): whether an encoded password can be read back.
package javax.baja.security;

public class BAbstractPasswordEncoder
{
  /** The encoder of the password stand-in, which keeps the text. */
  public static final BAbstractPasswordEncoder REVERSIBLE = new BAbstractPasswordEncoder(true);

  protected BAbstractPasswordEncoder(boolean reversible) { this.reversible = reversible; }

  public boolean isReversible() { return reversible; }

  private final boolean reversible;
}
