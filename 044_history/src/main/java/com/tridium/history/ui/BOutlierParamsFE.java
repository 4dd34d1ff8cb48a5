/*
 * Edits BOutlierParams on a single row: a checkbox, an int editor for the window size, and a
 * label, float editor and % sign for the percent of standard deviation. Changes in any child are
 * linked to setModified. The checkbox also fires updateState, which makes both numeric editors
 * read-only while it is unchecked. The widgets are laid out left to right with fixed gaps that
 * computePreferredSize allows for.
 */
package com.tridium.history.ui;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(
  agent = @AgentOn(types = { "history:OutlierParams" })
)
@NiagaraAction(name = "updateState", flags = 4)
public class BOutlierParamsFE
  extends BWbFieldEditor
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOutlierParamsFE.class);

  public void updateState() { invoke(updateState, null, null); }
  public static final Action updateState = newAction(4, null);

  public BOutlierParamsFE()
  {
    // The order of adds sets the layout index used in doLayout: 0 checkbox, 1 window size, 2
    // label, 3 percent editor, 4 "%".
    add(null, enabledCheck);

    add(null, winSize);

    add(null, new BLabel(lex.getText("percentStdDev")));
    add(null, percentDev);
    add(null, new BLabel("%"));

    add(null, new BLink(enabledCheck, BCheckBox.actionPerformed, this.setModified));
    // This second link on the checkbox keeps the numeric editors' editability in step with the box
    // as the user clicks it.
    add(null, new BLink(enabledCheck, BCheckBox.actionPerformed, updateState));

    add(null, new BLink(winSize, BWbFieldEditor.pluginModified, this.setModified));
    add(null, new BLink(percentDev, BWbFieldEditor.pluginModified, this.setModified));
  }

  @Override
  public void computePreferredSize()
  {
    // Width is the sum of the children's preferred widths plus the doLayout gaps (2+8+2+1 = 13),
    // and height is the tallest child.
    double w = 0;
    double h = 0;

    BWidget[] kids = getChildWidgets();
    for(int i=0; i<kids.length; ++i)
    {
      kids[i].computePreferredSize();
      w = w + kids[i].getPreferredWidth();
      h = Math.max(h, kids[i].getPreferredHeight());
    }

    // room for the gaps added between widgets in doLayout
    w += 13;

    setPreferredSize(w, h);
  }

  public void doLayout(BWidget[] kids)
  {
    double x = 0;
    // Each child is centred vertically. For example, a height of 30 and a preferred height of 20
    // put it at y = 5.
    double h = getHeight();
    int count = 0;
    for(int i=0; i<kids.length; ++i)
    {
      BWidget w = kids[i];
      // Null widgets are skipped without advancing count, so the gap indices refer only to real
      // widgets.
      if (w.isNull()) continue;

      w.computePreferredSize();
      w.setBounds(x, (h - w.getPreferredHeight())/2.0,
        w.getPreferredWidth(), w.getPreferredHeight());

      x = x + w.getPreferredWidth();
      // Gaps follow the checkbox (2), the label (8), the percent editor (2) and the % sign (1).
      // The window size editor gets no gap after it.
      if (count == 0) x = x + 2;
      if (count == 2) x = x + 8;
      if (count == 3) x = x + 2;
      if (count == 4) x = x + 1;
      count++;
    }
  }

  public void doLoadValue(BObject value, Context cx)
  {
    // Casts assume a BOutlierParams value. updateState runs last so editability matches the loaded
    // enabled flag.
    enabledCheck.setSelected(((BOutlierParams)value).getEnabled());
    winSize.loadValue(BInteger.make(((BOutlierParams)value).getWindowSize()), cx);
    percentDev.loadValue(BFloat.make(((BOutlierParams)value).getPercentStdDev()), cx);
    updateState();
  }

  public BObject doSaveValue(BObject value, Context cx)
    throws CannotSaveException
  {
    // Writes into the passed instance and returns it rather than building a new one.
    BOutlierParams result = (BOutlierParams)value;

    // A CannotSaveException from a child editor passes through unchanged; any other exception is
    // wrapped in one.
    try
    {
      result.setEnabled(enabledCheck.isSelected());

      result.setWindowSize( ((BInteger)winSize.saveValue(cx)).getInt());

      result.setPercentStdDev( ((BFloat)percentDev.saveValue(cx)).getFloat());

    }
    catch (CannotSaveException e) { throw e; }
    catch (Exception e) { throw new CannotSaveException(e); }

    return result;
  }

  public void doSetReadonly(boolean ro)
  {
    enabledCheck.setEnabled(!ro);
    winSize.setReadonly(ro);
    percentDev.setReadonly(ro);
  }

  public void doUpdateState()
  {
    boolean enabled = enabledCheck.isSelected();
    // Each numeric editor is editable only when the whole editor is writable and the box is
    // checked.
    winSize.setReadonly(isReadonly() || !enabled);
    percentDev.setReadonly(isReadonly() || !enabled);
  }

////////////////////////////////////////////////////////////////////////
// Private Member Data
////////////////////////////////////////////////////////////////////////

  private static Lexicon lex = Lexicon.make("history");

  // The checkbox text is the windowSize lexicon entry, so the box also serves as the label of the
  // window size editor beside it.
  private BCheckBox enabledCheck = new BCheckBox(lex.getText("windowSize"));
  private BWbFieldEditor winSize = BWbFieldEditor.makeFor(BInteger.DEFAULT);
  private BWbFieldEditor percentDev = BWbFieldEditor.makeFor(BFloat.DEFAULT);

}
