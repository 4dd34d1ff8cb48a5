package javax.baja.ui.pane;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BFont;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.text.BTextEditor;

/**
 * BTextEditorPane shows a text editor sized by rows and columns.
 */
@NiagaraType
@NiagaraProperty(name = "editor", type = "BTextEditor", defaultValue = "new BTextEditor()")
public class BTextEditorPane
  extends BPane
{
  public static final Property editor = newProperty(0, new BTextEditor(), null);
  public BTextEditor getEditor() { return (BTextEditor)get(editor); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextEditorPane.class);

  public BTextEditorPane() {}

  public BTextEditorPane(BTextEditor editor) { set(BTextEditorPane.editor, editor); }

  public BTextEditorPane(BTextEditor editor, int rows, int columns)
  {
    set(BTextEditorPane.editor, editor);
    this.rows = rows;
    this.columns = columns;
  }

  public BTextEditorPane(String text, int rows, int columns, boolean editable)
  {
    // Always a multi-line editor. Editable is set afterwards, since the editor starts out
    // editable.
    this(new BTextEditor(text, true), rows, columns);
    getEditor().setEditable(editable);
  }

  public void setText(String text) { getEditor().setText(text); }

  public void clear() { setText(""); }

  /**
   * Rows lines of columns "m"s in the theme's font.
   */
  public void computePreferredSize()
  {
    BFont font = Theme.widget().getTextFont();
    setPreferredSize(font.width("m") * columns + 4, font.getHeight() * rows + 4);
  }

  public void doLayout(BWidget[] kids)
  {
    getEditor().setBounds(0, 0, getWidth(), getHeight());
  }

  /**
   * Used only for the preferred size; the editor fills whatever bounds the pane is given.
   */
  private int rows = 10;
  private int columns = 40;
}
