// Stand-in for the host framework's email module (module absent): an outgoing account that composes each message and keeps it in its outbox; no mail host is reached.
package javax.baja.email;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOutgoingAccount
  extends BComponent
{
  public static final Property from = newProperty(0, "station@localhost", null);
  public String getFrom() { return getString(from); }

  /** Composes the message as mail text (headers, blank line, body) and puts it in the outbox. */
  public void send(BEmail m)
  {
    StringBuilder sb = new StringBuilder();
    header(sb, "Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(m.getDate().getMillis()).atZone(ZoneOffset.UTC)));
    header(sb, "From", getFrom());
    header(sb, "To", m.getTo().encodeToString());
    if (!m.getCc().isNull()) header(sb, "Cc", m.getCc().encodeToString());
    header(sb, "Subject", m.getSubject());
    for (Map.Entry<String, String> h : m.getHeaders().toMap().entrySet()) header(sb, h.getKey(), h.getValue());
    String sub = m.getBody().getSubtype();
    header(sb, "Content-Type", "text/" + (sub.isEmpty() ? "plain" : sub) + "; charset=UTF-8");
    sb.append("\r\n").append(m.getBody().getText().replaceAll("\r?\n", "\r\n"));
    for (javax.baja.sys.Property p : m.getAttachments().getDynamicPropertiesArray())
    {
      BBlobPart a = (BBlobPart)m.getAttachments().get(p);
      sb.append("\r\n\r\n").append("Attachment: ").append(a.getFileName()).append("; ").append(a.getMimeType())
        .append("\r\n").append(a.getBlob().encodeToString());
    }
    outbox.add(sb.toString());
    BEmailService.log.fine("Email to " + m.getTo() + " put in the outbox of " + getName());
  }

  private static void header(StringBuilder sb, String name, String value)
  {
    sb.append(name).append(": ").append(value.replaceAll("[\r\n]+", " ")).append("\r\n");
  }

  /** Sends what waits to be sent; the outbox takes each message when it is sent, so nothing waits. */
  public void poll() {}

  /** When a message was last given up on; the outbox discards none. */
  public javax.baja.sys.BAbsTime getLastDiscard() { return javax.baja.sys.BAbsTime.NULL; }
  public String getLastDiscardCause() { return ""; }

  /** The messages sent through this account, as mail text, oldest first. */
  public List<String> getOutbox() { return outbox; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOutgoingAccount.class);

  private final List<String> outbox = new CopyOnWriteArrayList<>();
}
