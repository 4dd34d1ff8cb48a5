package javax.baja.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BFont;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraTopics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.text.BTextEditor;

/**
 * BTextField is a one line text editor; Enter fires actionPerformed
 * and Escape fires cancelled.
 */
@NiagaraType
@NiagaraTopics({
  @NiagaraTopic(name = "actionPerformed", eventType = "BWidgetEvent"),
  @NiagaraTopic(name = "cancelled", eventType = "BWidgetEvent")
})
public class BTextField
  extends BTextEditor
{
  public static final Topic actionPerformed = newTopic(0, null);
  public static final Topic cancelled = newTopic(0, null);
  public static final Topic textModified = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextField.class);

  public BTextField() { this("", 20); }

  public BTextField(String text) { this(text, 20); }

  public BTextField(String text, int visibleColumns)
  {
    super(text, false);
    this.visibleColumns = visibleColumns;
  }

  public BTextField(String text, int visibleColumns, boolean editable)
  {
    this(text, visibleColumns);
    setEditable(editable);
  }

  public int getVisibleColumns() { return visibleColumns; }
  // The new width applies to the next computePreferredSize; relayout only lays out the children
  // again.
  public void setVisibleColumns(int v) { visibleColumns = v; relayout(); }

  /**
   * Wide enough for the visible columns of "m", plus 4 pixels each side.
   */
  public void computePreferredSize()
  {
    BFont font = Theme.widget().getTextFont();
    // Width is "m" times the columns plus 8: with "m" at 8 px and 20 columns, 168. Height is the
    // font height plus 8: 14 gives 22.
    setPreferredSize(font.width("m") * visibleColumns + 8, font.getHeight() + 8);
  }

  private int visibleColumns;
}
