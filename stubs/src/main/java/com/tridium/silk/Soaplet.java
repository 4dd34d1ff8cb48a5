// Stand-in for the host framework's SOAP handler interface (SOAP module absent).
package com.tridium.silk;

import javax.baja.silk.SoapContext;

public interface Soaplet
{
  void service(SoapContext cx) throws Exception;
}
