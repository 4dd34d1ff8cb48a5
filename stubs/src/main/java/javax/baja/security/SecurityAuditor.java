// Stand-in for the host framework's security audit sink (the framework core is absent).
package javax.baja.security;

public interface SecurityAuditor
{
  void audit(SecurityAuditEvent event);
}
