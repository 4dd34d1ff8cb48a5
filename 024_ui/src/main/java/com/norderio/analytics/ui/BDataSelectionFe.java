/*
 * Lets the user pick a single data name from a filterable list fetched from the analytics service.
 * When the component starts, it resolves the service, reads a gzip-compressed list of strings from
 * the blob returned by findData, sorts the list into data and fills the visible list. Each filter
 * edit rebuilds the visible list from data, keeping only entries that contain every filter field,
 * ignoring case. Selecting an item copies it into the drop-down text, which is what saveValue
 * returns. A static history of up to 25 recent values, shared by all instances, fills the
 * drop-down on load and is updated on load and on save.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.util.Strings;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.GZIPInputStream;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBlob;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.bajax.analytics.AnalyticConstants;

@NiagaraType
@NiagaraActions({
  @NiagaraAction(
    name = "clearFilter"
  ),
  @NiagaraAction(
    name = "filterModified"
  ),
  @NiagaraAction(
    name = "dataSelection"
  )
})
public class BDataSelectionFe
  extends BWbFieldEditor
  implements AnalyticConstants
{
//region Action "clearFilter"

/**
* Slot for the {@code clearFilter} action.
* @see #clearFilter()
*/
public static final Action clearFilter = newAction(0, null);

/**
* Invoke the {@code clearFilter} action.
* @see #clearFilter
*/
public void clearFilter() { invoke(clearFilter, null, null); }

//endregion Action "clearFilter"

//region Action "filterModified"

/**
* Slot for the {@code filterModified} action.
* @see #filterModified()
*/
public static final Action filterModified = newAction(0, null);

/**
* Invoke the {@code filterModified} action.
* @see #filterModified
*/
public void filterModified() { invoke(filterModified, null, null); }

//endregion Action "filterModified"

//region Action "dataSelection"

/**
* Slot for the {@code dataSelection} action.
* @see #dataSelection()
*/
public static final Action dataSelection = newAction(0, null);

/**
* Invoke the {@code dataSelection} action.
* @see #dataSelection
*/
public void dataSelection() { invoke(dataSelection, null, null); }

//endregion Action "dataSelection"

//region Type

@Override
public Type getType() { return TYPE; }

public static final Type TYPE = Sys.loadType(BDataSelectionFe.class);

//endregion Type

//region Constructors

public BDataSelectionFe()
{
  BEdgePane content = new BEdgePane();

  BFlowPane top = new BFlowPane(BHalign.left);
  filter = new BTextField("",40,true);
  clearButton = new BButton(Ui.close);
  top.add(null, new BLabel(Ui.lex("filter")));
  top.add(null, filter);
  top.add(null, Ui.toolButton(clearButton));
  BBorderPane border = Ui.pad(Ui.solid(top, 1, 1, 1, 1), 4, 4, 4, 4);
  content.setTop(border);

  dataList = new BList();
  dataList.setMultipleSelection(false);
  content.setCenter(Ui.pad(Ui.solid(new BScrollPane(dataList), 0, 1, 0, 1), 4, 4, 4, 4));

  selectionText = new BTextDropDown(true);
  content.setBottom( Ui.pad(Ui.solid(selectionText, 1, 1, 1, 1), 4, 4, 4, 4));

  BConstrainedPane cp = new BConstrainedPane(content);
  // The content keeps a minimum size of 300 by 400 and a maximum height of 700.
  cp.setMinWidth(300);
  cp.setMinHeight(400);
  cp.setMaxHeight(700);
  setContent(cp);

  // Filter typing, list selection and the clear button each drive one of the three actions.
  linkTo(filter, BTextField.textModified, filterModified);
  linkTo(dataList, BList.selectionModified, dataSelection);
  linkTo(clearButton, BButton.actionPerformed, clearFilter);

}

//endregion Constructors

//region API

public void doClearFilter()
{
  // Clearing deselects the list, empties the filter and disables the clear button, then rebuilds
  // the list unfiltered.
  dataList.getSelection().deselectAll();
  filter.setText("");
  clearButton.setEnabled(false);
  loadDataList();
}

public void doDataSelection()
{
  Object o = dataList.getSelectedItem();
  // Nothing is selected, or the item is empty: the drop-down text is left unchanged.
  if (o == null)
  {
    return;
  }
  String s = o.toString();
  if (s.length() == 0)
  {
    return;
  }
  updateText(s);
}

public void doFilterModified()
{
  String txt = filter.getText();
  // The clear button is enabled only while the filter holds text.
  clearButton.setEnabled(txt.length() > 0);
  loadDataList();
}

// Returns this so the call can be chained onto the constructor. The flag takes effect only when
// loadData runs, which happens in started().
public BDataSelectionFe setShowAlgorithms(boolean arg)
{
  showAlgorithms = arg;
  return this;
}

//endregion API

//region Life cycle

@Override
public void started() throws Exception
{
  super.started();
  // The service data and the visible list are filled here rather than in doLoadValue, so the list
  // does not depend on the loaded value.
  loadData();
  loadDataList();
  filter.requestFocus();
}
//endregion Life cycle

//region BFieldEditor

@Override
protected void doLoadValue(BObject value, Context cx) throws Exception
{
  // Order matters: the drop-down shows the history as it was, then the loaded value is moved to
  // the front of the history. Example: history [a, b] and value b gives the list a, b and the
  // history [b, a].
  loadHistory();
  updateText(value.toString(null));
  updateHistory();

  linkTo(selectionText.getEditor(), BTextField.textModified, setModified);
  clearButton.setEnabled(false);
}

@Override
protected BObject doSaveValue(BObject value, Context cx) throws Exception
{
  // Saving also puts the chosen text at the front of the history.
  updateHistory();
  return BString.make(selectionText.getText());
}

protected void doSetReadonly(boolean readonly)
{
  selectionText.setEnabled(!readonly);
}

//endregion BFieldEditor

//region Data Load

private void loadData()
{
  // Cleared first, so calling loadData again replaces the entries instead of appending to them.
  data.clear();

  try
  {
    loadData(BOrd.NULL);
    // Sorted in natural String order, which the unfiltered list then shows.
    Collections.sort(data);

  }
  catch (Exception x)
  {
    Ui.showError(this, x);
  }
}

private void loadData(BOrd ord)
{
  try
  {
    // The service is resolved once per instance and then cached. If it cannot be resolved, no data
    // is read and the list stays empty.
    if (svc == null)
    {
      svc = (BAnalyticService)Ui.resolveOrd(this, "service:analytics:AnalyticService");
    }
    if (svc == null)
    {
      return;
    }
    BBlob blob = svc.findData(ord);

    // The blob is gzip data holding a big-endian int count followed by that many modified UTF-8
    // strings, read with DataInputStream.
    ByteArrayInputStream bin = new ByteArrayInputStream(blob.copyBytes());
    GZIPInputStream gin = new GZIPInputStream(bin);
    DataInputStream in = new DataInputStream(gin);
    int size = in.readInt();
    while (--size >= 0)
    {
      String s = in.readUTF();
      // The test is case-sensitive. Skipped entries still count toward size, so the loop always
      // reads the full count.
      if (!showAlgorithms && s.startsWith("alg"))
      {
        continue;
      }
      data.add(s);
    }
    in.close();
  }
  catch (Exception x)
  {
    // On failure the error is shown, and any entries read before it remain in data.
    Ui.showError(this, x);
  }
}

private void loadHistory()
{
  BList list = selectionText.getList();
  list.removeAllItems();

  int len = history.size();
  for (int i = 0; i < len; i++)
  {
    list.addItem(history.get(i));
  }
}

// Rebuilds the visible list from data each time, so filtering never removes anything from data
// itself.
private synchronized void loadDataList()
{
  dataList.removeAllItems();
  String[] f = Strings.fields(filter.getText(), ' ');
  // No filter fields means no filtering, and every entry is shown.
  if (f.length == 0)
  {
    f = null;
  }
  else
  {
    int i = f.length;
    while (--i >= 0)
    {
      // The fields are lowercased once here, and each entry is lowercased below, so matching
      // ignores case.
      f[i] = f[i].toLowerCase();
    }
  }

  int len = data.size();
  for (int i = 0; i < len; i++)
  {
    String cur = data.get(i);
    if (f != null)
    {
      boolean add = true;
      String lc = cur.toLowerCase();
      // Every field must occur somewhere in the entry. Example: the fields temp and zone keep
      // "ZoneTemp1" but drop "Temp2", which lacks zone.
      int j = f.length;
      while (--j >= 0)
      {
        if (lc.indexOf(f[j]) < 0)
        {
          add = false;
          break;
        }
      }
      if (!add)
      {
        continue;
      }
    }
    dataList.addItem(cur);
  }
}

private void updateText(String value)
{
  // A read-only editor keeps its text, so neither loading nor list selection changes it.
  if (isReadonly())
  {
    return;
  }

  selectionText.setText(value);
}

private void updateHistory()
{
  String val = selectionText.getText();
  // Add to the front of the history list
  history.remove(val);
  history.add(0, val);

  int i = history.size();
  // Removes every index from 25 upward, so the history keeps at most 25 entries. Example: with 26
  // entries, index 25 is removed and the loop stops at 24.
  while (--i >= 25)
  {
    history.remove(i);
  }
}

//endregion Data Load

//region Attributes
private ArrayList<String> data = new ArrayList<>();
private BList dataList;
// Static, so the history is shared by every instance in the same VM and survives between dialogs.
private static ArrayList<String> history = new ArrayList<>();

private BTextField filter;
private BTextDropDown selectionText;
// Defaults to true. BDataDefFe turns it off to hide entries starting with "alg".
private boolean showAlgorithms = true;
private BAnalyticService svc;
private BButton clearButton;
//endregion Attributes
}
