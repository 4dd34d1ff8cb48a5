package com.tridium.nSnmp.version3.securityModel.usm.privacy;

import com.tridium.nSnmp.snmptypes.SnmpOID;

/**
 * AES192 is the implementation of AES192 for SNMPV3
 *
 * It can be understood from AES128.
 *
 */
public class AES192 extends AESPrivacy {
  public AES192(){
    // Key length is 24 bytes, which is 192 bits.
    super(24);
  }


  public SnmpOID getOID(){
    return OID;
  }
  /**
   * Exposed through getOID.
   */
  static public final SnmpOID OID= new SnmpOID("1.3.6.1.6.3.10.1.2.20");
}
