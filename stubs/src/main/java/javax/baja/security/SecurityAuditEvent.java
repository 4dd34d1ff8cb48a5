// Stand-in for the host framework's security audit record (the framework core is absent).
package javax.baja.security;

public class SecurityAuditEvent
{
  public SecurityAuditEvent(String operation, String target, String message)
  {
    this.operation = operation;
    this.target = target;
    this.message = message;
  }

  public String toString() { return operation + " [" + target + "] " + message; }

  private final String operation;
  private final String target;
  private final String message;
}
