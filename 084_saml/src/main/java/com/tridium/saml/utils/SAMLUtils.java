package com.tridium.saml.utils;

import com.tridium.saml.SAMLException;
import com.tridium.saml.authnScheme.BSAMLAuthenticationScheme;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The SAML log, the encoding of SAML messages for the HTTP bindings, and the URLs of the station
 * as service provider.
 */
public final class SAMLUtils
{
  private SAMLUtils() {}

  public static final Logger log = Logger.getLogger("saml");

  public static boolean isLoggable(Level level) { return log.isLoggable(level); }

  public static void log(Level level, String msg) { log.log(level, msg); }

  public static void log(Level level, String msg, Throwable t) { log.log(level, msg, t); }

  /**
   * A message for a binding: Base64 of the UTF-8 XML, raw DEFLATE compressed first for the
   * redirect binding, URL encoded for a query string.
   */
  public static String encodeSAMLMessageXML(String xml, boolean deflate, boolean urlEncode)
  {
    byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
    if (deflate)
    {
      // nowrap gives raw DEFLATE, with no zlib header or checksum, as the redirect binding carries
      // it.
      Deflater deflater = new Deflater(Deflater.DEFLATED, true);
      deflater.setInput(bytes);
      deflater.finish();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      while (!deflater.finished()) out.write(buf, 0, deflater.deflate(buf));
      // This frees the deflater's native memory at once.
      deflater.end();
      bytes = out.toByteArray();
    }
    String s = Base64.getEncoder().encodeToString(bytes);
    try
    {
      // Base64 "+", "/" and "=" would be altered in a query string; a bare "+" reads back as a
      // space.
      return urlEncode ? URLEncoder.encode(s, "UTF-8") : s;
    }
    catch (UnsupportedEncodingException e)
    {
      // UTF-8 is always supported, so this is not reached.
      throw new IllegalStateException(e);
    }
  }

  /** The XML of a message as a binding carries it: the reverse of encodeSAMLMessageXML. */
  public static String processRawSAMLMessage(String raw, boolean inflate, boolean urlDecode)
    throws SAMLException
  {
    try
    {
      // The MIME decoder skips line breaks and other characters outside the Base64 alphabet. URL
      // decoding, when asked for, happens first.
      byte[] bytes = Base64.getMimeDecoder().decode(urlDecode ? URLDecoder.decode(raw, "UTF-8") : raw);
      if (inflate)
      {
        // This is raw DEFLATE, matching nowrap in encodeSAMLMessageXML.
        Inflater inflater = new Inflater(true);
        inflater.setInput(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!inflater.finished())
        {
          int n = inflater.inflate(buf);
          // A truncated stream makes inflate return 0 forever while still needing input. Without
          // this check the loop would never end.
          if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) throw new DataFormatException("Truncated message");
          out.write(buf, 0, n);
        }
        inflater.end();
        bytes = out.toByteArray();
      }
      return new String(bytes, StandardCharsets.UTF_8);
    }
    catch (IllegalArgumentException | DataFormatException | UnsupportedEncodingException e)
    {
      throw new SAMLException("Cannot decode SAML message", e);
    }
  }

  /** The scheme's entity id, else the station's /saml/ URL as the request reached it. */
  public static String getIssuerURL(BSAMLAuthenticationScheme scheme, HttpServletRequest request)
  {
    String entityId = scheme.getEntityId();
    return !entityId.isEmpty() ? entityId : request.getScheme() + "://" + request.getHeader("Host") + "/saml/";
  }

  /** Where the identity provider posts its response: "assertionConsumerService" under the issuer URL. */
  public static String getAssertionConsumerURL(BSAMLAuthenticationScheme scheme, HttpServletRequest request)
  {
    return getIssuerURL(scheme, request) + "assertionConsumerService";
  }

  /** A namespace aware parse that refuses document type declarations. */
  public static Document parseXml(String xml)
    throws SAMLException
  {
    try
    {
      return newBuilder().parse(new InputSource(new StringReader(xml)));
    }
    catch (Exception e)
    {
      throw new SAMLException("Cannot parse SAML message", e);
    }
  }

  public static Document newDocument()
    throws SAMLException
  {
    try
    {
      return newBuilder().newDocument();
    }
    catch (Exception e)
    {
      throw new SAMLException("Cannot make SAML message", e);
    }
  }

  /** The node as XML text, without an XML declaration. */
  public static String toXml(Node node)
    throws SAMLException
  {
    try
    {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      // The output is often embedded in another document, where a declaration could not stand.
      t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      StringWriter out = new StringWriter();
      t.transform(new DOMSource(node), new StreamResult(out));
      return out.toString();
    }
    catch (Exception e)
    {
      throw new SAMLException("Cannot write SAML message", e);
    }
  }

  private static DocumentBuilder newBuilder()
    throws Exception
  {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    // Without namespace awareness, getNamespaceURI and getLocalName return null and every SAML
    // element check fails.
    f.setNamespaceAware(true);
    // With no DOCTYPE allowed, no entity can be declared or expanded. A parser without this
    // feature fails here, and the caller reports that as a SAMLException.
    f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    return f.newDocumentBuilder();
  }

  public static final String PROTOCOL_NS = "urn:oasis:names:tc:SAML:2.0:protocol";
  public static final String ASSERTION_NS = "urn:oasis:names:tc:SAML:2.0:assertion";
}
