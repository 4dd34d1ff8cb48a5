package javax.baja.obix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.license.LicenseManager;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The station's oBIX server at /obix: lobby, reads, writes, invokes, histories, alarms, BQL, watches and its WSDL,
 * schema and stylesheet.
 */
public class BObixServerTest
{
  @ClassRule public static TemporaryFolder home = new TemporaryFolder();

  @BeforeClass
  public static void start() throws Exception { ObixStation.start(home.getRoot()); }

  @AfterClass
  public static void stop() { ObixStation.stop(); }

  @Test
  public void aboutIsInTheLobby() throws Exception
  {
    String lobby = get("/obix/");
    assertTrue(lobby, lobby.contains("is=\"obix:Lobby\""));
    assertTrue(lobby.contains("name=\"about\"") && lobby.contains("name=\"watchService\"") && lobby.contains("name=\"batch\""));
    String about = get("/obix/about/");
    assertTrue(about, about.contains("is=\"obix:About\""));
    assertTrue(about.contains("<str name=\"vendorName\" val=\"Tridium, Inc.\""));
  }

  @Test
  public void componentIsReadAsObix() throws Exception
  {
    String boiler = get("/obix/config/Plant/boiler/");
    assertTrue(boiler, boiler.contains("<real name=\"temperature\" val=\""));
    // Op hrefs are served as absolute URIs that include the host and the test port.
    assertTrue(boiler.contains("<op name=\"adjust\" href=\"http://127.0.0.1:" + ObixStation.port + "/obix/config/Plant/boiler/adjust/\" in=\"obix:real\" out=\"obix:real\""));
    assertTrue(get("/obix/config/Points/temp/out/").contains("<real val=\"72.5\""));
  }

  @Test
  public void continuousControlShortcutListsTheExports() throws Exception
  {
    String exports = get("/obix/continuousControl/");
    assertTrue(exports, exports.contains("<ref name=\"setpoint\" href=\"http://127.0.0.1:" + ObixStation.port + "/obix/continuousControl/setpoint/\""));
    // The export's target is served as a path-only href, unlike the absolute href of the export
    // itself.
    assertTrue(get("/obix/continuousControl/setpoint/").contains("<ref name=\"target\" href=\"/obix/config/Points/sp/\""));
  }

  @Test
  public void valueIsWritten() throws Exception
  {
    // An int written to a real property is accepted and echoed back as a real, 80 becoming "80.0".
    String res = ObixStation.http("PUT", "/obix/config/Plant/boiler/temperature/", "<int val='80'/>")[1];
    assertTrue(res, res.contains("<real val=\"80.0\""));
    assertEquals(80.0, ObixStation.boiler.getTemperature(), 0);
    // A slot that does not exist is answered with an error object, not a write.
    assertTrue(ObixStation.http("PUT", "/obix/config/Plant/boiler/nothing/", "<real val='1'/>")[1].contains("is=\"obix:BadUriErr\""));
  }

  /** A status value held in a read-only property, such as a point's out, is refused and kept; one in a writable property is set. */
  @Test
  public void statusValueIsWrittenOnlyWhereItsPropertyIsWritable() throws Exception
  {
    javax.baja.control.BNumericWritable sp = (javax.baja.control.BNumericWritable)((javax.baja.sys.BComponent)ObixStation.station.get("Points")).get("sp");
    // out is read-only, so the write is refused with PermissionErr and the point keeps its value,
    // even though the obix user is a super user.
    String res = ObixStation.http("PUT", "/obix/config/Points/sp/out/", "<real val='99'/>")[1];
    assertTrue(res, res.contains("is=\"obix:PermissionErr\""));
    assertTrue(sp.getOut().getValue() != 99);
    res = ObixStation.http("PUT", "/obix/config/Points/sp/fallback/", "<real val='42'/>")[1];
    assertTrue(res, res.contains("<real val=\"42.0\""));
    assertEquals(42.0, sp.getFallback().getValue(), 0);
  }

  @Test
  public void actionIsInvoked() throws Exception
  {
    // The temperature is read first because other tests set or increment it, and their order is
    // not fixed.
    double before = ObixStation.boiler.getTemperature();
    String res = ObixStation.http("POST", "/obix/config/Plant/boiler/adjust/", "<real val='2.5'/>")[1];
    // The expected text uses Java's double formatting of the sum, so the server has to print the
    // same digits, for example 72.5 + 2.5 gives "75.0".
    assertTrue(res, res.contains("<real val=\"" + (before + 2.5) + "\""));
    assertEquals(before + 2.5, ObixStation.boiler.getTemperature(), 0);
  }

  @Test
  public void historiesLobbyQueriesRecords() throws Exception
  {
    String lobby = get("/obix/");
    assertTrue(lobby, lobby.contains("<ref name=\"histories\""));
    String histories = get("/obix/histories/");
    assertTrue(histories, histories.contains("<ref name=\"demo\""));
    String history = get("/obix/histories/demo/temp/");
    // Three records are expected, the ones ObixStation.start appends.
    assertTrue(history, history.contains("is=\"obix:History\"") && history.contains("<int name=\"count\" val=\"3\""));
    // A limit of 2 must return the two oldest records, 10 and 20, and leave out 30.
    String out = ObixStation.http("POST", "/obix/histories/demo/temp/~historyQuery/", "<obj is='obix:HistoryFilter'><int name='limit' val='2'/></obj>")[1];
    assertTrue(out, out.contains("<int name=\"count\" val=\"2\""));
    assertTrue(out.contains("<real name=\"value\" val=\"10.0\"") && out.contains("val=\"20.0\"") && !out.contains("val=\"30.0\""));
  }

  @Test
  public void alarmsLobbyQueriesOpenAlarms() throws Exception
  {
    String subject = get("/obix/config/Services/AlarmService/");
    // The single open alarm is the one routed in ObixStation.start.
    assertTrue(subject, subject.contains("obix:AlarmSubject") && subject.contains("<int name=\"count\" val=\"1\""));
    String out = ObixStation.http("POST", "/obix/config/Services/AlarmService/~alarmQuery/", "<obj/>")[1];
    assertTrue(out, out.contains("display=\"too hot\"") && out.contains("<str name=\"alarmClass\" val=\"hvac\""));
    assertTrue(get("/obix/alarm/" + ObixStation.alarm.getUuid().encodeToString() + "/").contains("is=\"obix:Alarm obix:AckAlarm"));
  }

  @Test
  public void unitsLobbyRefusesAnUnknownUnit() throws Exception
  {
    assertTrue(get("/obix/units/celsius/").contains("is=\"obix:Unit\" display=\"celsius\""));
    String unknown = ObixStation.http("GET", "/obix/units/noSuchUnit/", null)[1];
    assertTrue(unknown, unknown.contains("is=\"obix:Err\" display=\"Unknown unit: noSuchUnit\""));
  }

  @Test
  public void bqlIsAnsweredAsATable() throws Exception
  {
    // Spaces in the BQL query are percent-encoded in the path.
    String out = get("/obix/bql/select%20name%20from%20control:NumericPoint");
    assertTrue(out, out.contains("<str name=\"name\" val=\"temp\""));
  }

  @Test
  public void watchReportsChanges() throws Exception
  {
    String watch = ObixStation.http("POST", "/obix/watchService/make/", "<obj/>")[1];
    // The group takes only the path of the watch href, whatever host prefix it is served with.
    Matcher m = Pattern.compile("href=\"[^\"]*(/obix/watchService/watch\\d+/)\"").matcher(watch);
    assertTrue(watch, watch.contains("is=\"obix:Watch\"") && m.find());
    String w = m.group(1);
    String in = "<obj is='obix:WatchIn'><list name='hrefs'><uri val='/obix/config/Points/temp/out/'/></list></obj>";
    String out = ObixStation.http("POST", w + "add/", in)[1];
    // add answers with the current value of each href it adds.
    assertTrue(out, out.contains("<real val=\"72.5\" href=\"/obix/config/Points/temp/out/\""));
    out = ObixStation.http("POST", w + "pollChanges/", null)[1];
    // A value already reported by add is not repeated by the next pollChanges.
    assertTrue(out, !out.contains("<real"));
    ObixStation.temp.getOut().setValue(75);
    out = ObixStation.http("POST", w + "pollChanges/", null)[1];
    assertTrue(out, out.contains("<real val=\"75.0\""));
    // After delete, the watch URI no longer resolves, so polling it gives BadUriErr.
    ObixStation.http("POST", w + "delete/", null);
    out = ObixStation.http("POST", w + "pollChanges/", null)[1];
    assertTrue(out, out.contains("is=\"obix:BadUriErr\""));
  }

  /** A watch on a simple property reports the property's current value, not the one it had when added. */
  @Test
  public void watchOnPropertyReportsChanges() throws Exception
  {
    Matcher m = Pattern.compile("href=\"[^\"]*(/obix/watchService/watch\\d+/)\"").matcher(ObixStation.http("POST", "/obix/watchService/make/", "<obj/>")[1]);
    assertTrue(m.find());
    String w = m.group(1);
    ObixStation.http("POST", w + "add/", "<obj is='obix:WatchIn'><list name='hrefs'><uri val='/obix/config/Plant/boiler/temperature/'/></list></obj>");
    // The property is set directly rather than through the adjust action, so the change has to
    // reach the watch from the property itself.
    ObixStation.boiler.set(ObixStation.BBoiler.temperature, javax.baja.sys.BDouble.make(ObixStation.boiler.getTemperature() + 1));
    // The expected text is built after the change, so it holds the new value, not the one at add
    // time.
    String now = "<real val=\"" + ObixStation.boiler.getTemperature() + "\" href=\"/obix/config/Plant/boiler/temperature/\"";
    String out = ObixStation.http("POST", w + "pollChanges/", null)[1];
    assertTrue(out, out.contains(now));
    assertTrue(ObixStation.http("POST", w + "pollRefresh/", null)[1].contains(now));
    // The watch is deleted so that it does not outlive the test.
    ObixStation.http("POST", w + "delete/", null);
  }

  /** A SOAP client reads the WSDL and calls its read operation; the schema validates what is written, the stylesheet shows it. */
  @Test
  public void wsdlSchemaAndStylesheetAreServed() throws Exception
  {
    javax.wsdl.xml.WSDLReader reader = javax.wsdl.factory.WSDLFactory.newInstance().newWSDLReader();
    // Imports are not followed, because the WSDL is read from a string with no base URI to resolve
    // them against.
    reader.setFeature("javax.wsdl.importDocuments", false);
    javax.wsdl.Definition wsdl = reader.readWSDL(null, new org.xml.sax.InputSource(new StringReader(get("/obix/wsdl"))));
    javax.wsdl.Port port = wsdl.getService(new QName("http://obix.org/ns/wsdl/1.0", "oBIX")).getPort("oBIXPort");
    // The port's first extensibility element is taken as its SOAP address.
    String address = ((javax.wsdl.extensions.soap.SOAPAddress)port.getExtensibilityElements().get(0)).getLocationURI();
    javax.wsdl.Message in = port.getBinding().getPortType().getOperation("read", null, null).getInput().getMessage();
    SOAPMessage call = MessageFactory.newInstance().createMessage();
    // The request element is taken from the body part of the WSDL's read input message, so the
    // call follows the served WSDL rather than a fixed name.
    call.getSOAPBody().addBodyElement(in.getPart("body").getElementName()).addAttribute(new QName("href"), "/obix/config/Points/temp/out/");
    // The SOAP call does not go through ObixStation.http, so the Basic credentials are added here.
    call.getMimeHeaders().addHeader("Authorization", ObixStation.basic());
    SOAPMessage reply = SOAPConnectionFactory.newInstance().createConnection().call(call, address);
    assertTrue(reply.getSOAPBody().getElementsByTagNameNS("http://obix.org/ns/schema/1.0", "real").getLength() == 1);

    String page = get("/obix/config/Points/temp/");
    // validate throws if the page does not match the served schema, which fails the test.
    SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new StreamSource(new StringReader(get("/obix/xsd"))))
      .newValidator().validate(new StreamSource(new StringReader(page)));
    StringWriter html = new StringWriter();
    TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(get("/obix/xsl"))))
      .transform(new StreamSource(new StringReader(page)), new StreamResult(html));
    assertTrue(html.toString(), html.toString().contains("/obix/config/Points/temp/out/\">out</a>"));
  }

  /** The range and the bool texts of a point's out are the point's facets. */
  @Test
  public void pointOutHasThePointsRangeAndBoolTexts() throws Exception
  {
    javax.baja.control.BEnumPoint mode = new javax.baja.control.BEnumPoint();
    mode.setFacets(javax.baja.sys.BFacets.makeEnum(javax.baja.sys.BEnumRange.make(new String[] { "off", "heat", "cool" })));
    javax.baja.control.BBooleanPoint fan = new javax.baja.control.BBooleanPoint();
    fan.setFacets(javax.baja.sys.BFacets.makeBoolean("Running", "Stopped"));
    // The points are added to the running station, so the server has to serve components added
    // after start.
    ObixStation.station.get("Points").asComponent().add("mode", mode);
    ObixStation.station.get("Points").asComponent().add("fan", fan);
    String range = get("/obix/config/Points/mode/out/~range/");
    assertTrue(range, range.contains("<obj name=\"off\"") && range.contains("<obj name=\"heat\"") && range.contains("<obj name=\"cool\""));
    String bool = get("/obix/config/Points/fan/out/~bool/");
    assertTrue(bool, bool.contains("<obj name=\"Running\"/>") && bool.contains("<obj name=\"Stopped\"/>"));
  }

  @Test
  public void passwordNotServed() throws Exception
  {
    String user = get("/obix/config/Services/UserService/obix/");
    // The password slot is served, but its value must not appear anywhere in the page.
    assertTrue(user, user.contains("<str name=\"password\"") && !user.contains(ObixStation.PASSWORD));
  }

  @Test
  public void unlicensedServerRefuses() throws Exception
  {
    // The network is restarted after each license change so that the server runs under the new
    // license.
    LicenseManager.INSTANCE.revokeAllForTest();
    ObixStation.network.stop();
    ObixStation.network.start();
    try
    {
      assertEquals("403", ObixStation.http("GET", "/obix/", null)[0]);
    }
    finally
    {
      LicenseManager.INSTANCE.grantForTest("tridium", "obixDriver", Collections.singletonMap("export", "true"));
      ObixStation.network.stop();
      ObixStation.network.start();
    }
    assertEquals("200", ObixStation.http("GET", "/obix/", null)[0]);
  }

  private static String get(String path) throws Exception
  {
    String[] r = ObixStation.http("GET", path, null);
    // The body is the assertion message, so a refusal shows the server's answer.
    assertEquals(r[1], "200", r[0]);
    return r[1];
  }
}
