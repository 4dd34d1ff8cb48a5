// Stand-in for the host framework's email module (module absent): one message, its addresses, subject, body and extra headers.
package javax.baja.email;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEmail
  extends BStruct
{
  public static final Property to = newProperty(0, BEmailAddressList.DEFAULT, null);
  public BEmailAddressList getTo() { return (BEmailAddressList)get(to); }
  public void setTo(BEmailAddressList v) { set(to, v, null); }

  public static final Property cc = newProperty(0, BEmailAddressList.DEFAULT, null);
  public BEmailAddressList getCc() { return (BEmailAddressList)get(cc); }
  public void setCc(BEmailAddressList v) { set(cc, v, null); }

  public static final Property bcc = newProperty(0, BEmailAddressList.DEFAULT, null);
  public BEmailAddressList getBcc() { return (BEmailAddressList)get(bcc); }
  public void setBcc(BEmailAddressList v) { set(bcc, v, null); }

  public static final Property date = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getDate() { return (BAbsTime)get(date); }
  public void setDate(BAbsTime v) { set(date, v, null); }

  public static final Property subject = newProperty(0, "", null);
  public String getSubject() { return getString(subject); }
  public void setSubject(String v) { setString(subject, v, null); }

  public static final Property body = newProperty(0, new BTextPart(), null);
  public BTextPart getBody() { return (BTextPart)get(body); }
  public void setBody(BTextPart v) { set(body, v, null); }

  /** The files attached to the message (BBlobParts), in order. */
  public static final Property attachments = newProperty(0, new javax.baja.sys.BVector(), null);
  public javax.baja.sys.BVector getAttachments() { return (javax.baja.sys.BVector)get(attachments); }

  /** The extra header lines of the message, in order. */
  public Headers getHeaders() { return headers; }

  public static class Headers
  {
    public void addHeader(String name, String value) { map.put(name, value); }
    public Map<String, String> toMap() { return map; }
    private final Map<String, String> map = new LinkedHashMap<>();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmail.class);

  private final Headers headers = new Headers();
}
