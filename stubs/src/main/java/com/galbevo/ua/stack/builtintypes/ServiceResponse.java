// Stand-in for the OPC UA SDK's built-in types (absent): a service response, which carries a response header.
package com.galbevo.ua.stack.builtintypes;

import com.galbevo.ua.stack.core.ResponseHeader;

public interface ServiceResponse extends Structure
{
  ResponseHeader getResponseHeader();

  void setResponseHeader(ResponseHeader responseHeader);
}
