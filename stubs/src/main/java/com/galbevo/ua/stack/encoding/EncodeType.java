// Stand-in for the OPC UA SDK's encoding (absent): the three encodings of a structure.
package com.galbevo.ua.stack.encoding;

public enum EncodeType
{
  Binary, Xml, Json
}
