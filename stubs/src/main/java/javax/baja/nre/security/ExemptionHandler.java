// Stand-in for the runtime's exemption handler (nre security absent): a TLS socket factory whose untrusted hosts an approver may exempt.
package javax.baja.nre.security;

public interface ExemptionHandler
{
  void setExemptionApprover(ExemptionApprover approver);
}
