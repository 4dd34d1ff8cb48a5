package com.tridium.nSnmp.mib.table;

import com.tridium.nSnmp.snmptypes.SnmpOID;

/**
 * An exported point as the agent's MIB holds it.
 */
public interface PointEntry
{
  /** The OID of the exported object; its scalar instance is this OID and ".0". */
  String getObjectIdentifier();

  /** True when managers may set the point (it is writable). */
  boolean isSettablePoint();

  /**
   * This builds a new OID on every call, e.g. "1.2.3" gives 1.2.3.0. A non-numeric identifier
   * throws NumberFormatException.
   */
  default SnmpOID getInstanceOid() { return new SnmpOID(getObjectIdentifier() + ".0"); }
}
