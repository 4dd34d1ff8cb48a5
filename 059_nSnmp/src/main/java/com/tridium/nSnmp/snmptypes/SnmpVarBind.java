package com.tridium.nSnmp.snmptypes;

/**
 * A variable binding: an object identifier and its value.
 */
public class SnmpVarBind
{
  public SnmpVarBind(SnmpOID oid, SnmpVar var)
  {
    this.oid = oid;
    this.var = var;
  }

  public SnmpOID getObjectID() { return oid; }
  public SnmpVar getVariable() { return var; }
  public void setVariable(SnmpVar var) { this.var = var; }

  /**
   * A SEQUENCE of the OID and then whatever value setVariable() last stored.
   */
  public byte[] encode() { return Ber.seq(Ber.SEQUENCE, oid.encode(), var.encode()); }

  public String toString() { return oid + " = " + var; }

  private final SnmpOID oid;
  private SnmpVar var;
}
