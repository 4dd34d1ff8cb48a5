// Stand-in for the Px module's reader (module absent): reads what PxEncoder writes, the widget tree inside <px><content>, the Px properties and the layers.
package javax.baja.ui.px;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.baja.file.BIFile;
import javax.baja.io.ValueDocDecoder;
import javax.baja.naming.BOrd;
import javax.baja.sys.Context;
import javax.baja.ui.BWidget;

public class PxDecoder
{
  public PxDecoder(BIFile file, Context cx) throws Exception
  {
    try (InputStream in = file.getInputStream())
    {
      this.text = read(in);
    }
  }

  public PxDecoder(BIFile file) throws Exception { this(file, null); }

  public PxDecoder(BOrd ord, InputStream in, Context cx) throws Exception
  {
    this.text = read(in);
  }

  public PxDecoder(BOrd ord, InputStream in) throws Exception { this(ord, in, null); }

  private static String read(InputStream in) throws Exception
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    byte[] b = new byte[4096];
    for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
    return new String(buf.toByteArray(), StandardCharsets.UTF_8);
  }

  public BWidget decodeDocument() throws Exception { return decodeDocument(false); }

  /** The text is read whole when the decoder is made, so there is nothing left open. */
  public void close() {}

  public BWidget decodeDocument(boolean keepIdentities) throws Exception
  {
    int start = text.indexOf("<content>") + "<content>".length();
    int end = text.lastIndexOf("</content>");
    if (start < "<content>".length() || end < start) throw new javax.baja.xml.XException("Not a Px document: no <content> element");
    return (BWidget)ValueDocDecoder.unmarshal(text.substring(start, end).trim());
  }

  /** The type of the media attribute of the px element, or null when it has none. */
  public javax.baja.registry.TypeInfo getMedia()
  {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("<px\\b[^>]*\\bmedia=\"([^\"]*)\"").matcher(text);
    if (!m.find() || m.group(1).isEmpty() || m.group(1).equals("null")) return null;
    return javax.baja.util.BTypeSpec.make(m.group(1)).getTypeInfo();
  }

  /** The document's Px properties, read anew on each call. */
  public PxProperty[] getPxProperties()
  {
    java.util.List<PxProperty> props = new java.util.ArrayList<>();
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("<property name=\"([^\"]*)\" targets=\"([^\"]*)\">(.*?)</property>", java.util.regex.Pattern.DOTALL).matcher(afterContent());
    while (m.find())
    {
      java.util.List<javax.baja.naming.SlotPath> targets = new java.util.ArrayList<>();
      for (String t : m.group(2).split(";")) if (!t.isEmpty()) targets.add(new javax.baja.naming.SlotPath(t));
      props.add(new PxProperty(m.group(1), unmarshal(m.group(3)), targets.toArray(new javax.baja.naming.SlotPath[0])));
    }
    return props.toArray(new PxProperty[0]);
  }

  /** The document's layers. */
  public Object[] getPxLayers()
  {
    java.util.List<Object> layers = new java.util.ArrayList<>();
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("<layer>(.*?)</layer>", java.util.regex.Pattern.DOTALL).matcher(afterContent());
    while (m.find()) layers.add(unmarshal(m.group(1)));
    return layers.toArray();
  }

  private String afterContent() { return text.substring(Math.max(0, text.lastIndexOf("</content>"))); }

  private static javax.baja.sys.BValue unmarshal(String xml)
  {
    try { return ValueDocDecoder.unmarshal(xml.trim()); }
    catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e); }
  }

  private final String text;
}
