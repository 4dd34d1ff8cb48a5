// Stand-in for the host framework's result of a link check (the framework core is absent).
package javax.baja.sys;

public final class LinkCheck
{
  public static LinkCheck makeValid() { return new LinkCheck(null); }
  public static LinkCheck makeInvalid(String reason) { return new LinkCheck(reason); }

  private LinkCheck(String reason) { this.reason = reason; }

  public boolean isValid() { return reason == null; }
  public String getInvalidReason() { return reason; }

  private final String reason;
}
