package com.tridium.nSnmp.version3.securityModel.usm.privacy;

import com.tridium.nSnmp.snmptypes.SnmpOID;

/**
 * AES128 is the implementation of AES128 for SNMPV3
 *
 * AES128 is used with 128 bit key for encryption.
 *
 */
public class AES128 extends AESPrivacy
{

  /**
   * Constructor to create the object for AES128. It constructor will call the super class
   * constructor to set the key length to the private key length.
   */
  public AES128()
  {
    // Key length is given in bytes: 16 bytes is 128 bits.
    super(16);
  }

  /**
   * Returns the OID of this privacy protocol.
   */
  public SnmpOID getID()
  {
    return ID;
  }

  /**
   * OID identifying this privacy protocol, returned by getID.
   */
  static public final SnmpOID ID= new SnmpOID("1.3.6.1.6.3.10.1.2.19");
}
