package com.tridium.nSnmp.version3.securityModel.usm.privacy;

import com.tridium.nSnmp.snmptypes.SnmpOID;

/**
 * AES256 is the implementation of AES256 for SNMPV3
 *
 * It can be understood from AES128.
 *
 */
public class AES256  extends AESPrivacy{
  public AES256(){
    // Key length is 32 bytes, which is 256 bits.
    super(32);
  }


  public SnmpOID getOID(){
    return OID;
  }
  /**
   * Exposed through getOID.
   */
  static public final SnmpOID OID= new SnmpOID("1.3.6.1.6.3.10.1.2.21");
}
