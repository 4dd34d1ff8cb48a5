// Stand-in for the Px module's writer (module absent): writes <px media=".."> around the widget tree in the value document form, then the Px properties (name, target slot paths, value) and the layers (values).
package javax.baja.ui.px;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.baja.io.ValueDocEncoder;
import javax.baja.ui.BWidget;
import javax.baja.util.BTypeSpec;

public class PxEncoder
{
  public PxEncoder(OutputStream out) { this.out = out; }

  /** Keep the widgets' handles; the stand-in writes none, so there is nothing to keep. */
  public PxEncoder setPreserveIdentities(boolean preserve) { return this; }

  /** Writes the widget tree with no properties or layers, for the default media. */
  public void encodeDocument(BWidget root) throws IOException
  {
    encodeDocumentWithMedia(root, new PxProperty[0], new Object[0], BTypeSpec.make("bajaui:PxMedia"));
  }

  /** A null media writes the document without a media attribute. */
  public void encodeDocumentWithMedia(BWidget root, PxProperty[] properties, Object[] layers, BTypeSpec media)
    throws IOException
  {
    StringBuilder more = new StringBuilder();
    for (PxProperty p : properties)
    {
      StringBuilder targets = new StringBuilder();
      for (javax.baja.naming.SlotPath t : p.getTargets()) targets.append(targets.length() == 0 ? "" : ";").append(t.getBody());
      more.append("<property name=\"").append(p.name).append("\" targets=\"").append(targets).append("\">\n").append(marshal(p.value)).append("\n</property>\n");
    }
    for (Object layer : layers) more.append("<layer>\n").append(marshal((javax.baja.sys.BValue)layer)).append("\n</layer>\n");
    Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
    String mediaAttr = media == null ? "" : " media=\"" + media.encodeToString() + "\"";
    w.write("<px version=\"1.0\"" + mediaAttr + ">\n<content>\n" + marshal(root) + "\n</content>\n" + more + "</px>\n");
    w.flush();
  }

  private static String marshal(javax.baja.sys.BValue v) throws IOException
  {
    return ValueDocEncoder.marshal(v).replaceFirst("^<\\?xml[^>]*\\?>\\s*", "");
  }

  private final OutputStream out;
}
