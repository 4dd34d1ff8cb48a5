package com.tridium.ace.message;

/**
 * Message kinds and flag bits of the ACE protocol; the kind is the low six bits of the type byte.
 */
public interface AceConst
{
  int MSG_ACK = 0;
  int MSG_READ = 1;
  int MSG_WRITE = 2;
  int MSG_COV_REGISTER = 3;
  int MSG_COV = 4;
  int MSG_READ_FILE = 5;
  int MSG_WRITE_FILE = 6;

  /**
   * Flags share the type byte with the kind: 0x80 | 1 = 0x81 is a read response.
   */
  int RESPONSE_BIT = 0x80;
  int ERROR_BIT = 0x40;
}
