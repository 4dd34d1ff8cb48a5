// Stand-in for the host framework's XML syntax or content error (the framework core is absent).
package javax.baja.xml;

public class XException
  extends RuntimeException
{
  public XException(String msg) { super(msg); }
  public XException(String msg, Throwable cause) { super(msg, cause); }
  public XException(String msg, XElem elem) { super(elem == null || elem.line() <= 0 ? msg : msg + " [line " + elem.line() + "]"); }
  public XException(Throwable cause) { super(cause); }
}
