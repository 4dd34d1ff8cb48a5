package com.norderio.analytics.ui;

import java.util.ArrayList;
import java.util.Collections;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType
@NiagaraActions({
  @NiagaraAction(
    name = "add"
  ),
  @NiagaraAction(
    name = "remove"
  ),
  @NiagaraAction(
    name = "selection"
  )
})

public class BDataVectorFe
  extends BWbFieldEditor
{
//region Action "add"

/**
* Slot for the {@code add} action.
* @see #add()
*/
public static final Action add = newAction(0, null);

/**
* Invoke the {@code add} action.
* @see #add
*/
public void add() { invoke(add, null, null); }

//endregion Action "add"

//region Action "remove"

/**
* Slot for the {@code remove} action.
* @see #remove()
*/
public static final Action remove = newAction(0, null);

/**
* Invoke the {@code remove} action.
* @see #remove
*/
public void remove() { invoke(remove, null, null); }

//endregion Action "remove"

//region Action "selection"

/**
* Slot for the {@code selection} action.
* @see #selection()
*/
public static final Action selection = newAction(0, null);

/**
* Invoke the {@code selection} action.
* @see #selection
*/
public void selection() { invoke(selection, null, null); }

//endregion Action "selection"

//region Type

@Override
public Type getType() { return TYPE; }

public static final Type TYPE = Sys.loadType(BDataVectorFe.class);

//endregion Type

//region Constructors

public BDataVectorFe()
{
  BEdgePane edge = new BEdgePane();

  BGridPane buttons = new BGridPane(1);
  addButton = Ui.toolButton(new BButton(Ui.add));
  removeButton = Ui.toolButton(new BButton(Ui.remove));
  buttons.add(null, addButton);
  buttons.add(null, removeButton);
  edge.setLeft(buttons);

  list = new BList();
  edge.setCenter(new BScrollPane(list));

  BConstrainedPane content = new BConstrainedPane(edge);
  content.setMinWidth(400);
  content.setMinHeight(60);
  setContent(content);

  linkTo(addButton, BAbstractButton.actionPerformed, add);
  linkTo(removeButton, BAbstractButton.actionPerformed, remove);
  linkTo(list, BList.selectionModified, selection);

}

//endregion Constructors

//region API

public void doAdd(Context cx) throws Exception
{
  BDataSelectionFe ed = new BDataSelectionFe();
  ed.loadValue(BString.DEFAULT, cx);
  int result = BDialog.open(this, Ui.lex("selectData"), ed, 3);
  // Only a result of 1 adds an entry; any other result is treated as cancel.
  if (result != 1)
  {
    return;
  }
  String res = ed.saveValue(cx).toString(null);
  // Duplicates are skipped, so items stays a sorted set of distinct names.
  if (!items.contains(res))
  {
    items.add(res);
  }
  Collections.sort(items);
  list.removeAllItems();
  // The list is rebuilt from items to keep it in sorted order and in step with items.
  items.forEach(p->list.addItem(p));
  list.setSelectedItem(res);
  setModified();
}

public void doRemove(Context cx) {
  // Removing with no selection passes null, which leaves items unchanged.
  String s = (String)list.getSelectedItem();
  items.remove(s);
  list.removeItem(s);
  list.getSelection().deselectAll();
  setModified();
}

public void doSelection(Context cx)
{
  removeButton.setEnabled(list.getSelectedItem() != null);
}

//endregion API

//region BFieldEditor

@Override
protected void doLoadValue(BObject value, Context cx)
{
  // The value must be a BComponent; each property's value string becomes one item.
  BComponent vector = (BComponent)value;
  vector.loadSlots();
  items.clear();
  list.removeAllItems();
  SlotCursor<Property> cur = vector.getProperties();
  while(cur.next())
  {
    items.add(cur.get().toString(null));
  }
  Collections.sort(items);
  items.forEach(p->list.addItem(p));
  // Nothing is selected after a load, so remove starts disabled.
  removeButton.setEnabled(false);
}

@Override
protected BObject doSaveValue(BObject value, Context cx)
{
  // Saves into the passed component: all its slots are replaced by one unnamed BString slot per
  // item in sorted order.
  BComponent ret = (BComponent)value;
  ret.removeAll();
  items.forEach(s->ret.add(null,BString.make(s)));

  return ret;
}

protected void doSetReadonly(boolean readonly)
{
  addButton.setEnabled(!readonly);
  list.setEnabled(!readonly);
  // Enabled on leaving readonly even without a selection; doSelection corrects it on the next
  // selection change.
  removeButton.setEnabled(!readonly);
}

//endregion BFieldEditor

//region Attributes
private BButton addButton;
private ArrayList<String> items = new ArrayList<>();
private BList list;

private BButton removeButton;
//endregion Attributes
}
