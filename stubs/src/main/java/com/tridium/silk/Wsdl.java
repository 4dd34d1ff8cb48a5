// Stand-in for the host framework's WSDL builder (SOAP module absent): a WSDL 1.1 document of the service's schemas and document-literal SOAP operations.
package com.tridium.silk;

import java.util.ArrayList;
import java.util.List;

import javax.baja.xml.XElem;

public class Wsdl
{
  public Wsdl(String name, String targetNs, String address)
  {
    this.name = name;
    this.targetNs = targetNs;
    this.address = address;
  }

  /** Adds an XML schema (its elements in the schema namespace, unprefixed) to the types. */
  public void addType(XElem schema)
  {
    types.add(schema.addAttr("xmlns", "http://www.w3.org/2001/XMLSchema"));
  }

  /**
   * Adds an operation: its request body element is named for the operation and has the input's
   * schema type; its response body element is the output element.
   */
  public void addOperation(String name, XElem input, XElem output)
  {
    operations.add(new XElem[] { new XElem(name), input, output });
  }

  public XElem getDocument()
  {
    XElem d = new XElem("definitions").addAttr("name", name).addAttr("targetNamespace", targetNs)
      .addAttr("xmlns", "http://schemas.xmlsoap.org/wsdl/").addAttr("xmlns:tns", targetNs)
      .addAttr("xmlns:soap", "http://schemas.xmlsoap.org/wsdl/soap/");
    XElem t = new XElem("types");
    XElem requests = null;
    for (XElem s : types)
    {
      XElem schema = s.deepcopy();
      if (targetNs.equals(schema.get("targetNamespace", null)) && requests == null) requests = schema;
      t.addContent(schema);
    }
    if (requests == null)
      t.addContent(requests = new XElem("schema").addAttr("xmlns", "http://www.w3.org/2001/XMLSchema")
        .addAttr("targetNamespace", targetNs).addAttr("elementFormDefault", "qualified"));
    d.addContent(t);

    XElem portType = new XElem("portType").addAttr("name", name + "PortType");
    XElem binding = new XElem("binding").addAttr("name", name + "Binding").addAttr("type", "tns:" + name + "PortType");
    binding.addContent(new XElem("soap:binding").addAttr("style", "document").addAttr("transport", "http://schemas.xmlsoap.org/soap/http"));
    for (XElem[] op : operations)
    {
      String opName = op[0].name();
      requests.addContent(new XElem("element").addAttr("name", opName).addAttr("type", qualify(op[1].name())));
      d.addContent(new XElem("message").addAttr("name", opName + "Request")
        .addContent(new XElem("part").addAttr("name", "body").addAttr("element", "tns:" + opName)));
      d.addContent(new XElem("message").addAttr("name", opName + "Response")
        .addContent(new XElem("part").addAttr("name", "body").addAttr("element", qualify(op[2].name()))));
      portType.addContent(new XElem("operation").addAttr("name", opName)
        .addContent(new XElem("input").addAttr("message", "tns:" + opName + "Request"))
        .addContent(new XElem("output").addAttr("message", "tns:" + opName + "Response")));
      binding.addContent(new XElem("operation").addAttr("name", opName)
        .addContent(new XElem("soap:operation").addAttr("soapAction", ""))
        .addContent(new XElem("input").addContent(new XElem("soap:body").addAttr("use", "literal")))
        .addContent(new XElem("output").addContent(new XElem("soap:body").addAttr("use", "literal"))));
    }
    XElem port = new XElem("port").addAttr("name", name + "Port").addAttr("binding", "tns:" + name + "Binding");
    port.addContent(new XElem("soap:address").addAttr("location", address));
    return d.addContent(portType).addContent(binding).addContent(new XElem("service").addAttr("name", name).addContent(port));
  }

  /** A name of the target namespace unless it names its own prefix. */
  private static String qualify(String name) { return name.indexOf(':') < 0 ? "tns:" + name : name; }

  private final String name;
  private final String targetNs;
  private final String address;
  private final List<XElem> types = new ArrayList<>();
  private final List<XElem[]> operations = new ArrayList<>();
}
