// Stand-in for the OPC UA SDK's built-in types (absent): a service request, which carries a request header.
package com.galbevo.ua.stack.builtintypes;

import com.galbevo.ua.stack.core.RequestHeader;

public interface ServiceRequest<R extends ServiceResponse> extends Structure
{
  RequestHeader getRequestHeader();

  void setRequestHeader(RequestHeader requestHeader);
}
