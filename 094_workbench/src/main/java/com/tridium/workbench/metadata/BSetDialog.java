/*
 * A modal dialog lets the user pick one column of the metadata browser's model, type a new value
 * into a field editor matched to that column's type, and start a metadata job that applies it to
 * the browser's selected nav nodes. The static open method is the entry point. It builds the
 * dialog, waits for it to close, then reads the drop-down, the editor's saved value and the
 * descendants checkbox into a BMetadataJob. Choosing another column fires the propertyChanged
 * action, which swaps in a new field editor, resizes the dialog and recenters it over its owner.
 */
package com.tridium.workbench.metadata;

import com.tridium.ui.BOptionDialog;

import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType
@NiagaraAction(name="propertyChanged")
public class BSetDialog
    extends BOptionDialog
{
  /**
   * Linked from the drop-down's listActionPerformed topic in the constructor; by Niagara's action
   * convention, invoking it runs doPropertyChanged.
   */
  public static final Action propertyChanged = newAction(0, null);
  public void propertyChanged() { invoke(propertyChanged, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetDialog.class);

  public static void open(BMetadataBrowser editor)
  {
    // Only one metadata job may run in the browser at a time, so a second request shows an error
    // and returns before any dialog is built.
    if (editor.findJobInProgress() != null)
    {
      BDialog.error(editor,
        lex.getText("metadataBrowser.commandFail"),
        lex.getText("metadataBrowser.jobAlreadyRunning"));
      return;
    }

    BSetDialog dlg = new BSetDialog(editor);

    dlg.setBoundsCenteredOnOwner();
    dlg.open();

    // 1 = ok
    if (dlg.getResult() == 1)
    {
      try {
        // The drop-down only ever holds the column-name strings added in the constructor, so the
        // cast holds.
        String name = (String)dlg.dropDown.getList().getSelectedItem();
        // Any exception from saving the entered value or building the job lands in the catch below
        // and is reported with the editFail text, so no job is handed to the browser.
        BValue value = (BValue)dlg.editor.saveValue();
        boolean add = false;
        boolean applyDescendants = dlg.applyDescendants.isSelected();

        BINavNode[] nodes = editor.getSelectedNodes();
        BMetadataJob metaJob =
          new BMetadataJob(1, nodes, name, value, add, applyDescendants, editor.getCurrentContext());
        // Once the job is handed to the browser, the dialog's work is done.
        editor.setJob(metaJob);
      }
      catch (Exception e)
      {
        BDialog.error(editor,
          lex.getText("metadataBrowser.commandFail"),
          lex.getText("metadataBrowser.editFail"),
          e);
      }
    }
  }

  /**
   * Private, so dialogs are only created through open. The BNullWidget content is a placeholder
   * that setContent replaces further down.
   */
  private BSetDialog(BMetadataBrowser parent)
  {
    // 3 = ok | cancel buttons
    super(parent, lex.getText("metadataBrowser.commands.slotEdit.label"), new BNullWidget(), 3, null, null);

    this.parent = parent;
    // A string editor fills the slot until doPropertyChanged, at the end of this constructor,
    // installs the editor for the first column's type.
    editor = make(BString.TYPE);
    applyDescendants = new BCheckBox(lex.getText("metadataBrowser.applyDescendants"));
    applyDescendants.setSelected(false);
    dropDown = new BListDropDown();

    // Items are added in model order, so a drop-down index matches the column's position in the
    // model.
    String[] cols = parent.model.getAllColumns();
    for (int i=0; i<cols.length; i++)
      dropDown.getList().addItem(cols[i]);

    // Listeners
    linkTo(dropDown, BListDropDown.listActionPerformed, propertyChanged);

    BGridPane grid = new BGridPane(2);
    grid.setHalign(BHalign.left);
    grid.add(null, new BLabel(lex.getText("metadataBrowser.property")));
    grid.add(null, dropDown);

    BGridPane edGrid = new BGridPane(1);
    edGrid.setValign(BValign.top);
    edGrid.setHalign(BHalign.left);
    // The border pane is kept in the content field so that doPropertyChanged can swap a new editor
    // into the same place in the layout.
    edGrid.add(null, content = new BBorderPane(editor, 0.0, 0.0, 0.0, 0.0));

    BGridPane grid2 = new BGridPane(1);
    grid2.setHalign(BHalign.left);
    grid2.add(null, grid);
    grid2.add(null, applyDescendants);

    BEdgePane edge = new BEdgePane();
    edge.setTop(new BBorderPane(grid2, 0.0, 0.0, 10.0, 0.0));
    edge.setCenter(new BBorderPane(edGrid, lex.getText("metadataBrowser.newValue")));

    setContent(new BBorderPane(edge, 10.0, 10.0, 10.0, 10.0));

    // Selecting the first column and building its editor here means the dialog opens already
    // showing an editor that matches the selected column.
    dropDown.getList().setSelectedIndex(0);
    doPropertyChanged();
  }

  /**
   * The type's default instance serves both to choose the editor and as its initial value. The
   * editor therefore starts out showing that default, not any node's current value.
   */
  private BWbFieldEditor make(Type type)
  {
    BObject prop = type.getInstance();
    BWbFieldEditor fe = BWbFieldEditor.makeFor(prop);
    fe.loadValue(prop);
    return fe;
  }

  // keep sized large
  public void computePreferredSize()
  {
    super.computePreferredSize();
    // Enforces a floor of 500 by 300. For example, content that wants 420 by 350 ends up at 500 by
    // 350, while 640 by 200 becomes 640 by 300.
    double pw = Math.max(500, getPreferredWidth());
    double ph = Math.max(300, getPreferredHeight());
    setPreferredSize(pw, ph);
  }

  /**
   * Looks up the selected column's type in the parent's model and installs a fresh editor for it.
   * If the lookup or editor creation throws, the stack trace is printed and the previously shown
   * editor stays in place.
   */
  public void doPropertyChanged()
  {
    try {
      String col = (String)dropDown.getList().getSelectedItem();
      Type t = parent.model.getColumnType(col);
      editor = make(t);
      content.setContent(editor);
      computePreferredSize();
      // Resizes the dialog to the new editor's preferred size, then recenters it, so a taller or
      // wider editor stays centered over the owner.
      setSize(getPreferredWidth(), getPreferredHeight());
      setBoundsCenteredOnOwner();
    } catch (Exception e) { e.printStackTrace(); }
  }

  // Attributes
  private static Lexicon lex = Lexicon.make(BMetadataBrowser.class);
  private BMetadataBrowser parent;
  private BListDropDown dropDown;
  private BWbFieldEditor editor;
  private BCheckBox applyDescendants;
  private BBorderPane content;
}
