// Stand-in for the host framework's XML text node (the framework core is absent).
package javax.baja.xml;

public class XText
  extends XContent
{
  public XText(String text) { this.text = text; }

  public String string() { return text; }
  public void setString(String s) { text = s; }
  public String toString() { return text; }

  private String text;
}
