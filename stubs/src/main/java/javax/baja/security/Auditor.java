// Stand-in for the host framework's audit trail sink (the framework core is absent).
package javax.baja.security;

public interface Auditor
{
  void audit(AuditEvent event);
}
