package javax.baja.ui;

import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.list.BList;

/**
 * BTextDropDown is a text field with a list that drops down; picking an item puts its text in the field.
 */
@NiagaraType
@NiagaraTopic(name = "valueModified", eventType = "BWidgetEvent")
@NiagaraTopic(name = "actionPerformed", eventType = "BWidgetEvent")
@NiagaraTopic(name = "listActionPerformed", eventType = "BWidgetEvent")
public class BTextDropDown
  extends BDropDown
{
  /** Fired when the text changes. */
  public static final Topic valueModified = newTopic(0, null);
  /** Fired when Enter is pressed in the field. */
  public static final Topic actionPerformed = newTopic(0, null);
  /** Fired when an item is picked from the list. */
  public static final Topic listActionPerformed = newTopic(0, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextDropDown.class);

  public BTextDropDown() { this("", 20, true); }

  public BTextDropDown(boolean editable) { this("", 20, editable); }

  public BTextDropDown(String text, int visibleColumns, boolean editable)
  {
    // Only the editor is built here; the list keeps its field default, a new empty BList.
    editor = new BTextField(text, visibleColumns, editable);
  }

  /** A drop down offering the items, the first one in the field. */
  public BTextDropDown(java.util.List<?> items, int visibleColumns, boolean editable)
  {
    // Each item is stored as String.valueOf, so a null item becomes the text "null".
    this("", visibleColumns, editable);
    for (Object item : items) addItem(String.valueOf(item));
    // editor.setText is used rather than this.setText, so building fires no valueModified. An
    // empty list leaves the field "".
    if (!items.isEmpty()) editor.setText(String.valueOf(items.get(0)));
  }

  /** A drop down showing its text in the field and offering the list's items. */
  public BTextDropDown(BTextField editor, BList list)
  {
    this.editor = editor;
    // The given list replaces the default one, which is why the list field isn't final.
    this.list = list;
  }

  public void addItem(String item) { list.addItem(item); }

  /** The widget showing the text, and the one listing the items. */
  public BTextField getDisplayWidget() { return editor; }
  public BList getDropDownWidget() { return list; }

  public BTextField getEditor() { return editor; }
  public BList getList() { return list; }

  public String getText() { return editor.getText(); }

  public void setText(String text)
  {
    editor.setText(text);
    // valueModified fires on every call, even when the text is unchanged.
    fire(valueModified, null, null);
  }

  /** Picks the list's item: its text goes in the field. */
  public void select(int index)
  {
    list.setSelectedIndex(index);
    // The order of events is valueModified (from setText), then listActionPerformed.
    setText(String.valueOf(list.getItem(index)));
    fire(listActionPerformed, null, null);
  }

  public boolean isDropDownEnabled() { return dropDownEnabled; }
  public void setDropDownEnabled(boolean enabled) { dropDownEnabled = enabled; }

  private final BTextField editor;
  private BList list = new BList();
  private boolean dropDownEnabled = true;
}
