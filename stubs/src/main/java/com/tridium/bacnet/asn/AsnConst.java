// Stand-in for the BACnet stack's ASN.1 constants (BACnet module absent): the application tag numbers.
package com.tridium.bacnet.asn;

public interface AsnConst
{
  int ASN_NULL = 0;
  int ASN_BOOLEAN = 1;
  int ASN_UNSIGNED = 2;
  int ASN_INTEGER = 3;
  int ASN_REAL = 4;
  int ASN_DOUBLE = 5;
  int ASN_OCTET_STRING = 6;
  int ASN_CHARACTER_STRING = 7;
  int ASN_BIT_STRING = 8;
  int ASN_ENUMERATED = 9;
  int ASN_DATE = 10;
  int ASN_TIME = 11;
  int ASN_OBJECT_IDENTIFIER = 12;
  int ASN_UNKNOWN_PROPRIETARY = -1;
  int ASN_CONSTRUCTED_DATA = -2;
  int ASN_ANY = -3;
}
