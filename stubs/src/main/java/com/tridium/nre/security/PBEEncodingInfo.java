// Stand-in for the runtime's password based encryption (module absent): the public half of a PBE key, enough for the other end to check its pass phrase.
package com.tridium.nre.security;

public interface PBEEncodingInfo
{
  String getEncodedValidator();

  int getEncodingIterationCount();

  String getEncodingSaltHex();
}
