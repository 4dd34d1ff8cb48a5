// Stand-in for the UI transfer module's data formats (module absent): plain text and a mark of objects.
package javax.baja.ui.transfer;

public final class TransferFormat
{
  public static final TransferFormat string = new TransferFormat("string");
  public static final TransferFormat mark = new TransferFormat("mark");

  private TransferFormat(String name) { this.name = name; }
  public String toString() { return name; }

  private final String name;
}
