/*
 * Edits a component whose properties each hold a node path string, shown as a sorted list with add
 * and remove buttons. Loading copies each property's string into items and the list. Add opens a
 * BNodeSelectionFe in a dialog and merges its result, and remove drops the selected entry. Saving
 * empties the component and writes one BString property per item, so items is what carries the
 * edits from load to save.
 */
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

///
/// BNodeVectorFe is a field editor for a vector of node paths
///
@NiagaraType
@NiagaraActions({
  @NiagaraAction(name = "add"),
  @NiagaraAction(name = "remove"),
  @NiagaraAction(name = "selection")
})
public class BNodeVectorFe
  extends BWbFieldEditor
{
  ////////////////////////////////////////////////////////////////
  //region Actions
  ////////////////////////////////////////////////////////////////
  public void add(){invoke(add,null,null);}
  public static final Action add = newAction(0,null);

  public void remove() { invoke(remove, null, null); }
  public static final Action remove = newAction(0, null);

  public void selection() { invoke(selection, null, null); }
  public static final Action selection = newAction(0, null);
  //endregion Actions

  //region Type
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNodeVectorFe.class);
  //endregion Type

////////////////////////////////////////////////////////////////
//region Construction
////////////////////////////////////////////////////////////////
  public BNodeVectorFe()
  {
    BEdgePane edge = new BEdgePane();

    // buttons
    BGridPane buttons = new BGridPane(1);
    // Both buttons are wrapped as tool buttons and stacked in a one-column grid on the left.
    addButton = Ui.toolButton(new BButton(Ui.add));
    removeButton = Ui.toolButton(new BButton(Ui.remove));
    buttons.add(null, addButton);
    buttons.add(null, removeButton);
    edge.setLeft(buttons);

    // list
    list = new BList();
    edge.setCenter(new BScrollPane(list));

    // constrain to size
    BConstrainedPane content = new BConstrainedPane(edge);
    // The minimum size keeps the list usable when the editor sits inside a property sheet.
    content.setMinWidth(400);
    content.setMinHeight(60);
    setContent(content);

    // linkups
    linkTo(addButton, BAbstractButton.actionPerformed, add);
    linkTo(removeButton, BAbstractButton.actionPerformed, remove);
    // Each selection change runs doSelection, which enables the remove button only while an item
    // is selected.
    linkTo(list, BList.selectionModified, selection);
  }
//endregion Construction


  ////////////////////////////////////////////////////////////////
  // Action Handlers
  ////////////////////////////////////////////////////////////////
  public void doAdd(Context cx)
    throws Exception
  {
    // A fresh node editor is loaded with an empty string for each add, so its text starts blank.
    BNodeSelectionFe ed = new BNodeSelectionFe();
    ed.loadValue(BString.DEFAULT, cx);
    int result = BDialog.open(this, Ui.lex("selectNode"), ed, 3);
    // Only a dialog result of 1 goes on, and any other result leaves the list unchanged.
    if (result != 1) return;
    String res = ed.saveValue(cx).toString(null);
    // An empty selection is dropped, so blank paths never enter items.
    if (res.length() == 0) return;
    // A duplicate is not added again. The list is re-sorted and rebuilt, so adding c to [b, d]
    // gives [b, c, d] with c selected.
    if (!items.contains(res)) items.add(res);
    Collections.sort(items);
    list.removeAllItems();
    items.forEach(p -> list.addItem(p));
    list.setSelectedItem(res);
    // The editor is marked modified even when the chosen path was already present.
    setModified();
  }

  public void doRemove(Context cx)
  {
    // The path is removed from both items and the list so that the two stay in step.
    String s = (String)list.getSelectedItem();
    items.remove(s);
    list.removeItem(s);
    list.getSelection().deselectAll();
    setModified();
  }

  public void doSelection(Context cx) { removeButton.setEnabled(list.getSelectedItem() != null); }

  ////////////////////////////////////////////////////////////////
  // FieldEditor
  ////////////////////////////////////////////////////////////////
  protected void doLoadValue(BObject value, Context cx)
  {
    BComponent vector = (BComponent)value;
    // loadSlots makes sure the component's properties are present before they are read.
    vector.loadSlots();

    // Both collections are cleared so that loading again does not append to the old entries.
    items.clear();
    list.removeAllItems();

    SlotCursor<Property> cur = vector.getProperties();
    while (cur.next()) items.add(cur.get().toString(null));
    // Sorting means the display order is independent of the property order.
    Collections.sort(items);
    items.forEach(p -> list.addItem(p));

    // Remove stays disabled until doSelection sees a selected item.
    removeButton.setEnabled(false);
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    // The passed component is emptied and refilled, and null names let it pick each new slot name.
    BComponent ret = (BComponent)value;
    ret.removeAll();
    items.forEach(s -> ret.add(null, BString.make(s)));
    return ret;
  }

  protected void doSetReadonly(boolean readonly)
  {
    // Read-only mode disables adding, removing and the list itself.
    addButton.setEnabled(!readonly);
    list.setEnabled(!readonly);
    removeButton.setEnabled(!readonly);
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private ArrayList<String> items = new ArrayList<String>();
  private BList list;
  private BButton addButton;
  private BButton removeButton;
}
