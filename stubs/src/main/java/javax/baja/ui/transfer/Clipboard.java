// Stand-in for the UI transfer module's clipboard (module absent): holds the last envelope put on it.
package javax.baja.ui.transfer;

public class Clipboard
{
  public static Clipboard getDefault() { return DEFAULT; }

  public void setContents(TransferEnvelope envelope) { this.contents = envelope; }
  public TransferEnvelope getContents() { return contents; }

  private static final Clipboard DEFAULT = new Clipboard();
  private TransferEnvelope contents;
}
