package com.tridium.saml.idp;

import com.tridium.saml.SAMLAuthnRequestException;
import com.tridium.saml.SAMLException;
import com.tridium.saml.SAMLIdPConfigurationException;

import javax.baja.sys.Sys;
import javax.servlet.http.HttpServletRequest;

/**
 * Finds the circle of trust a request names in its path ("/cot/{uniqueId}") and its service
 * providers.
 */
final class SAMLIdPServletUtil
{
  private SAMLIdPServletUtil() {}

  static BCircleOfTrust getCircleOfTrust(HttpServletRequest request)
    throws SAMLException
  {
    String uri = request.getRequestURI();
    int i = uri.indexOf(COT);
    if (i < 0) throw new SAMLAuthnRequestException("No circle of trust in " + uri);
    // E.g. ".../httpredirect/cot/abc/x" gives "abc". The first "/cot/" in the URI is the one used.
    String id = uri.substring(i + COT.length());
    if (id.indexOf('/') >= 0) id = id.substring(0, id.indexOf('/'));
    BSAMLIdPService service = (BSAMLIdPService)Sys.findService(BSAMLIdPService.TYPE)
      .orElseThrow(() -> new SAMLIdPConfigurationException("No SAML IdP Service configured"));
    for (BCircleOfTrust cot : service.getCircleOfTrustFolder().getChildren(BCircleOfTrust.class))
      if (cot.getUniqueId().toString().equals(id)) return cot;
    throw new SAMLAuthnRequestException("Unknown circle of trust " + id);
  }

  static BStationServiceProvider getStationServiceProvider(BCircleOfTrust circleOfTrust, String entityId)
    throws SAMLException
  {
    for (BStationServiceProvider sp : circleOfTrust.getServiceProviders().getChildren(BStationServiceProvider.class))
      if (sp.getIssuerUrl().equals(entityId)) return sp;
    throw new SAMLAuthnRequestException("Unknown service provider " + entityId + " in " + circleOfTrust.getName());
  }

  private static final String COT = "/cot/";
}
