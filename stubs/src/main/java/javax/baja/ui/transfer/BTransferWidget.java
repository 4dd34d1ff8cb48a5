// Stand-in for the UI transfer module's drop target widget (module absent): refuses every drop unless a subclass accepts it.
package javax.baja.ui.transfer;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.UndoManager;

public class BTransferWidget
  extends BWidget
{
  /** The actions the target accepts for the drag; 0 for none. */
  public int dragOver(TransferContext cx) { return 0; }
  public void dragEnter(TransferContext cx) {}
  public void dragExit(TransferContext cx) {}
  public CommandArtifact drop(TransferContext cx) throws Exception { return null; }
  public UndoManager getUndoManager() { return null; }
  public TransferContext makeTransferContext(TransferEnvelope envelope) { return new TransferContext(envelope); }
  /** Starts a drag of the envelope; the drag itself is the renderer's, so only the drag state is kept. */
  public void startDrag(javax.baja.ui.event.BMouseEvent event, TransferContext cx, DragRenderer renderer) { dragging = cx; }
  public void startDrag(javax.baja.ui.event.BMouseEvent event, TransferEnvelope envelope, DragRenderer renderer) { startDrag(event, makeTransferContext(envelope), renderer); }
  TransferContext dragging;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTransferWidget.class);
}
