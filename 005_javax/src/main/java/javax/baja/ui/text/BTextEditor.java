package javax.baja.ui.text;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BFont;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BInputMethodEvent;

/**
 * BTextEditor edits the text of a model through its controller,
 * with a caret and a selection.
 */
@NiagaraType
public class BTextEditor
  extends BWidget
{
  /** Fired when the text is edited. */
  public static final javax.baja.sys.Topic textModified = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextEditor.class);

  public BTextEditor() { this("", true); }

  public BTextEditor(String text, boolean multiLine)
  {
    this.model = new TextModel(text);
    this.multiLine = multiLine;
    // Set last, since setController hands this editor to the controller.
    setController(new TextController());
  }

  public String getText() { return model.getText(); }

  /**
   * Replace the text; the caret goes to the start.
   */
  public void setText(String text)
  {
    // A single-line editor turns newlines into spaces, so its model holds one line.
    model.setText(multiLine ? text : text.replace('\n', ' '));
    // The selection is dropped, so no anchor is left pointing into the replaced text.
    selection.deselect();
    caret = model.getStartPosition();
    repaint();
  }

  public TextModel getModel() { return model; }

  /**
   * Edit another model; it takes the editor's current text.
   */
  public void setModel(TextModel model)
  {
    // The new model takes the editor's text before it is swapped in, and its own text is
    // overwritten.
    model.setText(this.model.getText());
    this.model = model;
  }
  public TextSelection getSelection() { return selection; }
  public Position getCaretPosition() { return caret; }

  /**
   * Move the caret, dropping the selection.
   */
  public void moveCaretPosition(Position p)
  {
    selection.deselect();
    caret = p;
    repaint();
  }

  public boolean isEditable() { return editable; }
  public void setEditable(boolean editable) { this.editable = editable; }

  public TextRenderer getRenderer() { return renderer; }
  public void setRenderer(TextRenderer renderer) { this.renderer = renderer; }

  /** Whether the text may be copied out of the editor. */
  public boolean isAllowCopying() { return allowCopying; }
  public void setAllowCopying(boolean allow) { allowCopying = allow; }
  private boolean allowCopying = true;

  public TextController getController() { return controller; }

  public void setController(TextController controller)
  {
    this.controller = controller;
    // The controller acts on the editor it was last handed to.
    controller.editor = this;
  }

  /**
   * Hand text composed by an input method to the controller.
   */
  public void fireInputMethodEvent(BInputMethodEvent event)
  {
    controller.inputMethodTextChanged(event);
  }

  /**
   * The lines' size in the theme's text font.
   */
  public void computePreferredSize()
  {
    BFont font = Theme.widget().getTextFont();
    double w = 0;
    for (int i = 0; i < model.getLineCount(); ++i) w = Math.max(w, font.width(model.getLine(i).toString()));
    setPreferredSize(w + 4, font.getHeight() * model.getLineCount() + 4);
  }

  private TextModel model;
  private final boolean multiLine;
  private final TextSelection selection = new TextSelection(this);
  /**
   * Package-visible so that TextSelection can move the caret while selecting.
   */
  Position caret = new Position(0, 0);
  private boolean editable = true;
  private TextRenderer renderer = new TextRenderer();
  private TextController controller;
}
