// Stand-in for the host framework's nav file reader (the framework core is absent): nested <node name= displayName= ord=> elements under a root.
package javax.baja.nav;

import java.io.InputStream;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class NavFileDecoder
{
  public NavFileDecoder(BIFile file)
  {
    this.file = file;
  }

  public BNavFileSpace decodeDocument()
    throws Exception
  {
    try (InputStream in = file.getInputStream())
    {
      XElem root = XParser.make(in).parse();
      BNavFileSpace.NavFileNode node = new BNavFileSpace.NavFileNode(null, "root", "root", BOrd.NULL);
      for (XElem kid : root.elems("node")) decode(node, kid);
      return new BNavFileSpace(node);
    }
  }

  private static void decode(BNavFileSpace.NavFileNode parent, XElem elem)
  {
    String name = elem.get("name", "node");
    BNavFileSpace.NavFileNode node = new BNavFileSpace.NavFileNode(parent, name, elem.get("displayName", name), BOrd.make(elem.get("ord", "null")));
    for (XElem kid : elem.elems("node")) decode(node, kid);
  }

  private final BIFile file;
}
