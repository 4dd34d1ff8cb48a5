// Stand-in for the host framework's session registry (session module absent): what an audit record names as the source of an operation.
package com.tridium.session;

import javax.baja.security.AuditEvent;
import javax.baja.user.BUser;

public interface AuditInfo
{
  String getAuditSlotName();
  String getAuditTarget();

  /** The record of an operation that the user did from this source. */
  default AuditEvent makeAuditEvent(String operation, BUser user)
  {
    return new AuditEvent(operation, getAuditTarget(), getAuditSlotName(), "", "", user == null ? "" : user.getUsername());
  }
}
