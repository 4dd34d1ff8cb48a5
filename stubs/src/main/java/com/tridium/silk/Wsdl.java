// Stand-in for the host framework's WSDL builder (SOAP module absent): a document of the service's types and document-style operations.
package com.tridium.silk;

import javax.baja.xml.XElem;

public class Wsdl
{
  public Wsdl(String name, String targetNs, String address)
  {
    doc = new XElem("definitions");
    doc.addAttr("name", name);
    doc.addAttr("targetNamespace", targetNs);
    doc.addAttr("xmlns", "http://schemas.xmlsoap.org/wsdl/");
    types = new XElem("types");
    portType = new XElem("portType").addAttr("name", name + "PortType");
    binding = new XElem("binding").addAttr("name", name + "Binding").addAttr("type", name + "PortType");
    XElem port = new XElem("port").addAttr("name", name + "Port").addAttr("binding", name + "Binding");
    port.addContent(new XElem("soap:address").addAttr("location", address));
    service = new XElem("service").addAttr("name", name).addContent(port);
  }

  public void addType(XElem schema) { types.addContent(schema); }

  public void addOperation(String name, XElem input, XElem output)
  {
    XElem op = new XElem("operation").addAttr("name", name);
    op.addContent(new XElem("input").addContent(input));
    op.addContent(new XElem("output").addContent(output));
    portType.addContent(op);
    binding.addContent(new XElem("operation").addAttr("name", name));
  }

  public XElem getDocument()
  {
    XElem d = doc.deepcopy();
    d.addContent(types.deepcopy()).addContent(portType.deepcopy()).addContent(binding.deepcopy()).addContent(service.deepcopy());
    return d;
  }

  private final XElem doc;
  private final XElem types;
  private final XElem portType;
  private final XElem binding;
  private final XElem service;
}
