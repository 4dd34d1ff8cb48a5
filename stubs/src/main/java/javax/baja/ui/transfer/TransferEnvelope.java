// Stand-in for the UI transfer module's envelope (module absent): the data being copied or dragged.
package javax.baja.ui.transfer;

public class TransferEnvelope
{
  public static TransferEnvelope make(String text) { return new TransferEnvelope(TransferFormat.string, text); }
  public static TransferEnvelope make(javax.baja.space.Mark mark) { return new TransferEnvelope(TransferFormat.mark, mark); }

  protected TransferEnvelope() { this(null, null); }
  private TransferEnvelope(TransferFormat format, Object data) { this.format = format; this.data = data; }

  /** True when the envelope holds data of the format, or text that any data gives. */
  public boolean supports(TransferFormat format) { return format == this.format || (format == TransferFormat.string && data != null); }

  /** The data in the format asked for, or null when the envelope holds another format. */
  public Object getData(TransferFormat format)
  {
    if (format == this.format) return data;
    if (format == TransferFormat.string && data != null) return data.toString();
    return null;
  }

  private final TransferFormat format;
  private final Object data;
}
