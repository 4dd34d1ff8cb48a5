// Stand-in for the Px module's writer (module absent): writes <px media=".."> around the widget tree in the value document form.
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
    String content = ValueDocEncoder.marshal(root).replaceFirst("^<\\?xml[^>]*\\?>\\s*", "");
    Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
    String mediaAttr = media == null ? "" : " media=\"" + media.encodeToString() + "\"";
    w.write("<px version=\"1.0\"" + mediaAttr + ">\n<content>\n" + content + "\n</content>\n</px>\n");
    w.flush();
  }

  private final OutputStream out;
}
