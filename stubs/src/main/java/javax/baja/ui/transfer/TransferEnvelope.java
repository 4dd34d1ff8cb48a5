// Stand-in for the UI transfer module's envelope (module absent): the data being copied or dragged.
package javax.baja.ui.transfer;

public class TransferEnvelope
{
}
