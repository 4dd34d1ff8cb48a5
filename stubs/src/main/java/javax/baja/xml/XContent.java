// Stand-in for the host framework's XML content node (element or text) (the framework core is absent).
package javax.baja.xml;

public abstract class XContent
{
  public XElem parent() { return parent; }

  XElem parent;
}
