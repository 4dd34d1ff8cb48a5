/*
 * Asks the user for a list of history system tags and reports how they chose to apply them. The
 * Append, Replace and Cancel buttons are linked to the replace, append and cancel actions. The
 * matching do methods record the outcome, save the editor's tags where needed, and close the
 * dialog. Callers read the result after close through isCancelled, isReplaceSystemTags and
 * getSystemTags. windowOpened resets those result fields each time the dialog opens.
 */
package com.tridium.history.ui;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BLink;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.BNameList;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BHistorySystemTagsDialog is used to edit the system tags associated with histories.
 *
 */
@NiagaraType
@NiagaraActions( {
   // Each action is fired by a button link made in the constructor and is carried out by the
   // matching do method below.
   @NiagaraAction(
      name = "replace"
   ),
   @NiagaraAction(
      name = "append"
   ),
   @NiagaraAction(
      name = "cancel"
   )
} )
public class BHistorySystemTagsDialog
  extends BDialog
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  // Action "replace"
  /**
   * Slot for the {@code replace} action.
   * @see #replace()
   */
  public static final Action replace = newAction(0, null);

  /**
   * Invoke the {@code replace} action.
   * @see #replace
   */
  public void replace() { invoke(replace, null, null); }

  // Action "append"
  /**
   * Slot for the {@code append} action.
   * @see #append()
   */
  public static final Action append = newAction(0, null);

  /**
   * Invoke the {@code append} action.
   * @see #append
   */
  public void append() { invoke(append, null, null); }

  // Action "cancel"
  /**
   * Slot for the {@code cancel} action.
   * @see #cancel()
   */
  public static final Action cancel = newAction(0, null);

  /**
   * Invoke the {@code cancel} action.
   * @see #cancel
   */
  public void cancel() { invoke(cancel, null, null); }

  //@formatter:on
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistorySystemTagsDialog.class);
  
////////////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////////////

  public BHistorySystemTagsDialog()
  {
    // Always throws, so the dialog can only be built with an owner widget.
    throw new UnsupportedOperationException();
  }

  public BHistorySystemTagsDialog(BWidget owner)
  {
    this(owner, BNameList.NULL);
    setResizable(false);
  }

  public BHistorySystemTagsDialog(BWidget owner, BNameList initSystemTags)
  {
    // The title comes from the history lexicon.
    super(owner, lex.getText("historySystemTags.set.title"), true);
    setResizable(false);

    // A null initial list is replaced by BNameList.NULL so the editor is always made for a real
    // value.
    systemTags = initSystemTags != null ? initSystemTags : BNameList.NULL;
    // The editor shows the initial tags. windowOpened later resets only the result fields, not
    // this editor's contents.
    systemTagsEditor = BWbFieldEditor.makeFor(systemTags);
    systemTagsEditor.loadValue(systemTags);

    BLabel icon = new BLabel(BImage.make(BOrd.make("module://icons/x32/question.png")));
    BGridPane labelAndField = new BGridPane(1);
    labelAndField.add("label", new BLabel(lex.getText("enter.systemTags")));
    labelAndField.add("systemTagsEditor", systemTagsEditor);
    BFlowPane top = new BFlowPane();
    top.add("icon", icon);
    top.add("name", labelAndField);
    
    // Append and Replace use history lexicon texts; Cancel uses the shared bajaui text.
    BButton appendButton = new BButton(lex.getText("action.appendSystemTags"));
    BButton replaceButton = new BButton(lex.getText("action.replaceSystemTags"));
    BButton cancelButton = new BButton(bajauiLex.getText("action.cancel"));
    
    // Three columns put the buttons on one row in the order Append, Replace, Cancel.
    BGridPane buttons = new BGridPane(3);
    buttons.add("append", appendButton);
    buttons.add("replace", replaceButton);
    buttons.add("cancel", cancelButton);
    
    BEdgePane main = new BEdgePane();
    main.setTop(new BBorderPane(top, 5, 30, 5, 5));
    main.setBottom(new BBorderPane(buttons, 2, 0, 5, 5));
    setContent(main);

    // wire up the click handlers to the equivalent actions
    add("appendLink", new BLink(appendButton, BButton.actionPerformed, append));
    add("replaceLink", new BLink(replaceButton, BButton.actionPerformed, replace));
    add("cancelLink", new BLink(cancelButton, BButton.actionPerformed, cancel));
    
    // Pressing the default button means Append, so the non-destructive choice is the default.
    getShell().setDefaultButton(appendButton);
  }

  public void windowOpened(BWindowEvent event)
  {
    // Resets the outcome on every open so a reused dialog never reports an earlier result. Closing
    // the window without a button therefore leaves cancelled false and the tags NULL.
    systemTags = BNameList.NULL;
    cancelled = false;
    replaceTags = false;
  }

////////////////////////////////////////////////////////////////////////
//  API
////////////////////////////////////////////////////////////////////////

  public boolean isCancelled()
  {
    return cancelled;
  }

  public boolean isReplaceSystemTags()
  {
    // True only after Replace. Append sets it false, and Cancel leaves the false value set at
    // open.
    return replaceTags;
  }

  public BNameList getSystemTags()
  {
    // Holds the tags saved by Append or Replace. After Cancel it is the NULL set when the window
    // opened.
    return systemTags;
  }

  // If saveValue throws, the exception escapes before close, so the dialog stays open. replaceTags
  // is already false at that point.
  public void doAppend()
    throws Exception
  {
    replaceTags = false;
    // save the edited system tags
    systemTags = (BNameList)systemTagsEditor.saveValue();
    close();
  }

  public void doReplace()
    throws Exception
  {
    replaceTags = true;
    // Same as doAppend except the flag marks a replace. The saved tags are meant to overwrite the
    // existing ones rather than be added to them.
    systemTags = (BNameList)systemTagsEditor.saveValue();
    close();
  }

  public void doCancel()
  {
    // The tags are not touched and stay as reset at open, so callers must check isCancelled before
    // reading getSystemTags.
    cancelled = true;
    close();
  }

////////////////////////////////////////////////////////////////
// Attribute
////////////////////////////////////////////////////////////////
  
  static Lexicon lex = Lexicon.make("history");
  static Lexicon bajauiLex = Lexicon.make("bajaui");

  // The result list is replaced wholesale by doAppend or doReplace; it is not merged here.
  private BNameList systemTags = BNameList.NULL;
  private BWbFieldEditor systemTagsEditor;
  private boolean cancelled = false;
  private boolean replaceTags = false;
}
