package com.tridium.xprotect.util;

import com.tridium.crypto.core.io.CoreClientTrustManager;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.xprotect.soap.IMIPService;
import com.tridium.xprotect.soap.LoginAttributes;
import com.tridium.xprotect.soap.MIPService;
import com.tridium.xprotect.soap.XmlResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

import org.owasp.encoder.Encode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Calls the bridge service's operations as SOAP 1.1 requests over HTTP: the operation element
 * holds the arguments as arg0, arg1, ...; the reply's operation response holds the return element.
 */
public class MIPServiceClient
  extends MIPService
{
  public MIPServiceClient(URL wsdlLocation)
  {
    super(wsdlLocation);
  }

  public IMIPService getBasicHttpBindingIMIPService()
  {
    // equals, hashCode and toString run on this client; every other method becomes a SOAP call.
    return (IMIPService)Proxy.newProxyInstance(IMIPService.class.getClassLoader(), new Class<?>[] { IMIPService.class },
      (proxy, method, args) -> method.getDeclaringClass() == Object.class ? method.invoke(this, args) : call(method, args));
  }

  private Object call(Method method, Object[] args)
    throws Exception
  {
    StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><")
      .append(method.getName()).append(" xmlns=\"").append(NS).append("\">");
    // args is null for an operation without parameters. Each argument goes through String.valueOf,
    // so a null argument is sent as the text null.
    for (int i = 0; args != null && i < args.length; i++)
      body.append("<arg").append(i).append('>').append(Encode.forXmlContent(String.valueOf(args[i]))).append("</arg").append(i).append('>');
    body.append("</").append(method.getName()).append("></s:Body></s:Envelope>");

    String loc = getWSDLDocumentLocation().toString();
    // The endpoint is the WSDL location up to any '?', so a location ending in ?wsdl posts to the
    // service itself.
    HttpURLConnection c = (HttpURLConnection)new URL(loc.substring(0, loc.indexOf('?') < 0 ? loc.length() : loc.indexOf('?'))).openConnection();
    c.setConnectTimeout(TIMEOUT);
    c.setReadTimeout(TIMEOUT);
    if (c instanceof HttpsURLConnection)
    {
      // the bridge's certificate is trusted when the station trusts it
      SSLContext tls = SSLContext.getInstance("TLS");
      tls.init(null, new TrustManager[] { CoreClientTrustManager.make(CoreCryptoManager.get(), null) }, null);
      ((HttpsURLConnection)c).setSSLSocketFactory(tls.getSocketFactory());
    }
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
    // SOAP 1.1 names the operation in a quoted SOAPAction header: the namespace, IMIPService/ and
    // the method name.
    c.setRequestProperty("SOAPAction", "\"" + NS + "IMIPService/" + method.getName() + "\"");
    try (OutputStream out = c.getOutputStream()) { out.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
    int status = c.getResponseCode();
    ByteArrayOutputStream reply = new ByteArrayOutputStream();
    // Error statuses read the error stream so a fault body can still be parsed; that stream may be
    // null, leaving an empty reply that then fails to parse.
    try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream())
    {
      if (in != null) for (int n; (n = in.read()) >= 0; ) reply.write(n);
    }
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    // A reply carrying a DOCTYPE fails to parse.
    f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    Document doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(reply.toByteArray()));
    // SOAP 1.1 returns faults with status 500, so the fault is looked for before the status check;
    // the body is parsed again as a SAAJ message to build the exception.
    if (first(doc.getDocumentElement(), "Fault") != null)
    {
      MimeHeaders h = new MimeHeaders();
      h.addHeader("Content-Type", "text/xml; charset=utf-8");
      throw new SOAPFaultException(MessageFactory.newInstance().createMessage(h, new java.io.ByteArrayInputStream(reply.toByteArray())).getSOAPBody().getFault());
    }
    if (status >= 400) throw new WebServiceException("HTTP " + status);
    // Null when the reply has no operation response or no return element.
    Element result = first(first(doc.getDocumentElement(), method.getName() + "Response"), "return");

    Class<?> rt = method.getReturnType();
    if (rt == void.class) return null;
    if (rt == String.class) return result == null ? null : text(result);
    if (rt == XmlResult.class)
    {
      XmlResult r = new XmlResult();
      // Whitespace text nodes are skipped; the first child element becomes the result.
      for (Node n = result == null ? null : result.getFirstChild(); n != null; n = n.getNextSibling())
        if (n instanceof Element) { r.setAny(n); break; }
      return r;
    }
    // Every other return type is read as login attributes.
    LoginAttributes la = new LoginAttributes();
    la.setToken(value("token", result));
    la.setTokenTimeToLive(value("tokenTimeToLive", result));
    la.setUri(value("uri", result));
    la.setServerid(value("serverid", result));
    return la;
  }

  private static JAXBElement<String> value(String name, Element parent)
  {
    Element e = first(parent, name);
    return new JAXBElement<String>(new QName(NS, name), String.class, e == null ? null : text(e));
  }

  /** The first element of the local name below the parent, at any depth. */
  private static Element first(Element parent, String name)
  {
    if (parent == null) return null;
    // The wildcard namespace matches the local name in any namespace; the first match in document
    // order wins.
    org.w3c.dom.NodeList l = parent.getElementsByTagNameNS("*", name);
    return l.getLength() == 0 ? null : (Element)l.item(0);
  }

  private static String text(Element e) { return e == null ? "" : e.getTextContent(); }

  static final String NS = "http://tempuri.org/";
  /** Milliseconds to connect to the bridge and to wait for its reply. */
  static final int TIMEOUT = 15000;
}
