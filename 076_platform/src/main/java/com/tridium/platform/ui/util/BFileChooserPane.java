package com.tridium.platform.ui.util;

import com.tridium.ui.file.BTreeView;
import com.tridium.ui.file.FileChooserModel;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.IFileFilter;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToolBar;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.text.TextModel;
import javax.baja.ui.tree.TreeController;
import javax.baja.ui.tree.TreeNode;
import javax.baja.util.Lexicon;

/// A pane that helps to show and select files for a variety of functions
@NiagaraType
 public class BFileChooserPane extends BEdgePane 
 {

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileChooserPane.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  /** Model for file display, navigation, and selection */
  private FileChooserModel model;

  /** Main view, which presents the current directory's content */
  private BFileChooserListView listView;

  /** Tree view to support easy location navigation */
  private BTreeView treeView;
  
  /** Optional filter to limit the selection output. */
  private IFilePathFilter selectionPathFilter;

  /** Optional filter to limit the selectable files for output. */
  private IFileFilter selectionFileFilter;

  /** Label showing the current directory */
  private BLabel currentDirectoryLabel;

  /** Text field showing the currently selected file */
  private BTextField fileNameTextField;
  
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Do not use.
   */
  public BFileChooserPane()
  {
    // Always throws, so this pane can only be built through the argument constructors.
    throw new UnsupportedOperationException();
  }

  /**
   * General purpose public constructor for the dialog.  The showTextField 
   * argument permits use of this basic implementation for dialogs that
   * either support or do not support match-template-selection.
   * @param initialDir The directory to start file selection browsing.
   * @param displayFilter The filter that controls which files are
   * shown in the display.  Pass null if no filtering required.
   * @param selectionFileFilter File filter to apply BEFORE returning as selection. 
   * Pass null if no filtering required.
   * @param selectionPathFilter The filter that controls which files are
   * returned as selections.  Pass null if no filtering required.
   * @param listModel The list model view to use when displaying items in
   * the content pane.  Pass null for the default view.
   * @param selectMulti If true, multiple file selection shall be supported.
   * @param showTextField Should text field for file selection name allowed?
   * @param defTextFieldContents If non-null, this string shall be placed in
   * the text field identifying the file that shall be selected in the
   * chooser.
   */
  public BFileChooserPane(BIFile                          initialDir, 
                          IFileFilter                     displayFilter,
                          IFileFilter                     selectionFileFilter,
                          IFilePathFilter                 selectionPathFilter,
                          BFileChooserListView.ListModel  listModel,
                          boolean                         selectMulti,
                          boolean                         showTextField,
                          String                          defTextFieldContents)
  {
    // Same as the full constructor with no file pre-selected.
    this(initialDir, null, displayFilter, selectionFileFilter, selectionPathFilter, listModel, selectMulti, 
      showTextField, defTextFieldContents);
  }

  /**
   * General purpose public constructor for the dialog.  The showTextField 
   * argument permits use of this basic implementation for dialogs that
   * either support or do not support match-template-selection.
   * @param initialDir The directory to start file selection browsing.
   * @param initialSelection Optional. The file to be pre-selected in the chooser list view.
   * @param displayFilter The filter that controls which files are
   * shown in the display.  Pass null if no filtering required.
   * @param selectionFileFilter File filter to apply BEFORE returning as selection. 
   * Pass null if no filtering required.
   * @param selectionPathFilter The filter that controls which files are
   * returned as selections.  Pass null if no filtering required.
   * @param listModel The list model view to use when displaying items in
   * the content pane.  Pass null for the default view.
   * @param selectMulti If true, multiple file selection shall be supported.
   * @param showTextField Should text field for file selection name allowed?
   * @param defTextFieldContents If non-null, this string shall be placed in
   * the text field identifying the file that shall be selected in the
   * chooser.
   */
  public BFileChooserPane(BIFile                          initialDir,
                          BIFile                          initialSelection,
                          IFileFilter                     displayFilter,
                          IFileFilter                     selectionFileFilter,
                          IFilePathFilter                 selectionPathFilter,
                          BFileChooserListView.ListModel  listModel,
                          boolean                         selectMulti,
                          boolean                         showTextField,
                          String                          defTextFieldContents)
  {
    //
    // Setup the view models
    //
    if (initialDir == null)
      model = new FileChooserModel(BFileSystem.INSTANCE);
    else
      model = new FileChooserModel(initialDir.getFileSpace());
    
    // If we have a specific file that should be pre-selected, do so here 
    // such that it is preselected upon initial render in the UI. 
    if (initialSelection != null)
    {
      // This runs before the support callbacks are installed below, so FileBrowserSupport does not
      // react to this selection.
      model.select(initialSelection);
    }
    model.setFilter(displayFilter);
    // From here on, model path and selection changes drive the list, tree, label and listener
    // updates in FileBrowserSupport.
    model.setSupport(new FileBrowserSupport());
    
    //
    // Main view of the current directory
    //
    listView = new BFileChooserListView(model);
    // A null list model falls back to the details view.
    if (listModel == null)
      listView.setDetailsView();
    else
      listView.setView(listModel, true);
    listView.setMultipleSelection(selectMulti);

    //
    // Navigation tree view on the left
    //
    treeView = new BTreeView(model);
    // The custom controller makes tree clicks change the model directory and clear the list
    // selection.
    treeView.setController(new Controller());
    this.selectionPathFilter = selectionPathFilter;
    // A null filter is replaced by one that accepts every path, so later accept calls never need a
    // null check.
    if (this.selectionPathFilter == null)
      this.selectionPathFilter = p -> true;

    this.selectionFileFilter = selectionFileFilter;
    // Same for the file filter: a null argument becomes an accept-all filter with an empty
    // description.
    if (this.selectionFileFilter == null)
    {
      this.selectionFileFilter = new IFileFilter()
      {
        public boolean accept(BIFile f) {
          return true;
        }
        
        public String getDescription(Context c) { return ""; }
     };
    }
    
    //
    // Lay out the dialog contents
    //

    // Split between tree on left and file list on right
    BSplitPane split = new BSplitPane();
    split.setDividerPosition(33.0);
    split.setWidget1(new BBorderPane(new BScrollPane(treeView), BBorder.inset, BInsets.make(0.0, 0.0, 0.0, 0.0)));

    // Top side of the file browse area: Current directory, and directory navigation commands
    BFlowPane toolFlow = new BFlowPane(BHalign.left);
    toolFlow.add(null, currentDirectoryLabel = new BLabel());
    BToolBar tools = new BToolBar();
    tools.add(null, new BSeparator());
    tools.add(null, new HomeCommand());
    tools.add(null, new UpLevelCommand());
    toolFlow.add(null, tools);
    
    // Bottom side of the file browse area: file name text field
    
    // Initialize the text field that shall receive user input defining the file name
    BEdgePane fileNamePane = null;
    // The field is created even when it is not shown, because getSelectedFilePath and
    // notifyFileSelected always read it.
    fileNameTextField = new BTextField("", 32);
    
    // Every edit, by the user or through setText, re-evaluates validity and notifies listeners.
    fileNameTextField.setModel(
      new TextModel()
      {
        protected void textModified()
        {
          notifyFileSelected();
        }
      }
    );
    
    // When hidden, the field still holds the name, filled only by list selection or
    // defTextFieldContents.
    if (showTextField)
      fileNamePane =
        new BEdgePane(null, null,
                      new BBorderPane(new BLabel(LEX.getText("FileChooserPane.fileName")), BInsets.make(4, 4, 0, 0)),
                      null,
                      new BBorderPane(fileNameTextField, BInsets.make(4, 0, 0, 0)));

    // Set the edge pane; i.e. toolflow and "file name:" on top, and the main file list view below for the right row/column
    split.setWidget2(new BEdgePane(toolFlow,
                                   fileNamePane,
                                   null,
                                   null,
                                   new BBorderPane(listView, BBorder.inset, BInsets.make(0.0, 0.0, 0.0, 0.0))));

    // Lay out the dialog contents within a fixed size area within the center of this parent pane
    BConstrainedPane pane = new BConstrainedPane(new BBorderPane(split, 6, 4, 4, 4));
    // The chooser keeps a fixed 550 by 330 area regardless of the size of this pane.
    pane.setFixedSize(550, 330);
    setCenter(pane);

    //
    // Set initial states
    //
    if (initialDir != null)
      if (initialDir.isDirectory())
      {
        // A non-directory initialDir only picks the file space; the model then keeps its own
        // starting directory.
        model.setDirectory(initialDir);
        // Changing the directory clears the selection, so the pre-selected file is selected again.
        if (initialSelection != null)
          model.select(initialSelection);
        treeView.scrollToVisible(initialDir);
        currentDirectoryLabel.setImage(BImage.make(initialDir.getNavIcon()));
        currentDirectoryLabel.setText(initialDir.getNavDisplayName(null));
      }
    
    // No listener can be registered yet inside the constructor, which is why started() notifies
    // again.
    if (defTextFieldContents != null)
    {
      this.fileNameTextField.setText(defTextFieldContents);
    }
  }

////////////////////////////////////////////////////////////////
// Selection
////////////////////////////////////////////////////////////////

  public BIFile[] getSelectedFiles()  { return model.getSelectedFiles(); }
  
  /**
   * @return A FilePath that combines the current directory and name in the file text field of this Pane.
   * NOTE:  The file that is the result of this method usually does not actually exist; it is only the
   * composition of combination of the current directory path and the text currently in text field
   * labeled "File name:".
   */
  public FilePath getSelectedFilePath() 
  { 
    // The directory must be a BIFile or this throws. The merged path is built from the untrimmed
    // text and need not exist.
    return (((BIFile)model.getDirectory()).getFilePath().merge(fileNameTextField.getText()));
  }
  
  /**
   * @return The first of the list of files returned from getSelectedFiles().  This is a convenience
   * if you are absolutely only interested in allowing a uniselect selection. 
   */
  public BIFile getSelectedFile() 
  { 
    BIFile[] selection = getSelectedFiles();
    // An empty selection gives null; with several selected files, only the first is returned.
    return (selection.length == 0) ? null : selection[0];
  }


////////////////////////////////////////////////////////////////
// Directory
////////////////////////////////////////////////////////////////

  public BDirectory getDirectory() 
  { 
    Object d = model.getDirectory();
    // Returns null when the current nav node is not a BDirectory.
    return (d instanceof BDirectory) ? (BDirectory)d : null ; 
  }


////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  /** Internal Controller class. */
  public class Controller extends TreeController
  {
    @Override
    protected void mouseSelection(TreeNode target, BMouseEvent evt)
    {
      super.mouseSelection(target, evt);
      // Clearing the list selection keeps the selection in only one of the two views.
      listView.getSelection().deselectAll();
    }

    @Override
    protected void doSelectAction(TreeNode target, double x, double y)
    {
      // Tree nodes with no file behind them leave the directory unchanged.
      BINavNode navNode = treeView.getFileForNode(target);
      if (navNode != null)
        model.setDirectory(navNode);
    }
  }

  /** Command for moving up one directory in the current path. */
  public class UpLevelCommand extends Command
  {
    public UpLevelCommand()
    {
      super(BFileChooserPane.this,
            BFileChooserPane.TYPE.getModule(),
            "FileChooserPane.upLevel");
    }

    @Override
    public CommandArtifact doInvoke()
    {
      try
      {
        model.moveUpDirectory();
      }
      catch(Throwable t)
      {
        // Failures are reported to the user here instead of propagating out of the command.
        CommandUtil.error(this, t);
      }
      return null;
    }
  }

  /** Command for moving to the system home directory. */
  public class HomeCommand extends Command
  {
    public HomeCommand()
    {
      super(BFileChooserPane.this,
            BFileChooserPane.TYPE.getModule(),
            "FileChooserPane.home");
    }

    @Override
    public CommandArtifact doInvoke()
    {
      try
      {
        // This always goes to the home of the local file system, even when the chooser was opened
        // on another file space.
        BDirectory dir = BFileSystem.INSTANCE.getSysHome();
        model.setDirectory(dir);
      }
      catch(Throwable t)
      {
        CommandUtil.error(this, t);
      }
      return null;
    }
  }

////////////////////////////////////////////////////////////////
//Init
////////////////////////////////////////////////////////////////

/**
 * @see javax.baja.ui.BBasicWidget#started()
 */
public void started()
{
  // Upon starting this Widget, immediately notify listeners of the current selection state,
  // so a parent dialog can enable or disable its OK button accordingly.
  notifyFileSelected();
}
   
/**
 * Keeps the list, tree, directory label and listeners in step with model changes.
 */
class FileBrowserSupport extends FileChooserModel.Support
{
  /**
   * Invoked when the directory path used changes.
   */
  public void pathModified()
  {
    // The list is refilled before the selections are cleared, so the clear applies to the new
    // contents.
    listView.populateChildren();
    listView.relayout();

    // Always keep tree selection synced up
    BIFile dir = (BIFile)model.getDirectory();
    // With a null directory, the tree and label keep their previous state.
    if (dir != null)
    {
      treeView.scrollToVisible(dir);
      currentDirectoryLabel.setImage(BImage.make(dir.getNavIcon()));
      currentDirectoryLabel.setText(dir.getNavDisplayName(null));
      currentDirectoryLabel.relayout();
    }
    
    // A new directory starts with nothing selected in either the model or the list, and listeners
    // re-check validity.
    model.deselectAll();
    listView.getSelection().deselectAll();
    notifyFileSelected();
  }

  @Override
  public void selectionModified()
  {
    // Get the list of selected files
    BIFile[] selectedFiles = model.getSelectedFiles();
    
    // If there are no selected files, just notify listeners of the current state
    if (selectedFiles.length == 0)
    {
      notifyFileSelected();
      return;
    }

    // The user has selected a file (or multiple files)
    treeView.getSelection().deselectAll();
    
    // If ANY selected file does not pass the selection filters specified by the consumer
    // of this interface, the file name field is left unchanged.
    for (BIFile selectedFile : selectedFiles)
    {
      // If any selected file is rejected by either filter, the name field keeps its old text, but
      // listeners are still told the current state.
      if ((selectionPathFilter.accept(selectedFile.getFilePath()) == false) ||
          (selectionFileFilter.accept(selectedFile) == false))
      {
        notifyFileSelected();
        return;
      }
    }
    
    // Take the file name from the first selected file for the file name field
    fileNameTextField.setText(selectedFiles[0].getFileName());
    notifyFileSelected();
  }

  @Override
  public void chooseSelectedFiles() {}
}

/**
 * Receives the validity state after every directory, selection or name change.
 */
public interface Listener
{
  void fileSelected(boolean validFileSelected);
}

public void addListener(Listener value) { listeners.add(value); }

public void removeListener(Listener value) { listeners.remove(value); }

public void notifyFileSelected()
{
  // Valid means: trimmed name is non-blank, the directory is a BDirectory, and the path filter
  // accepts the merged path. The file filter and file existence are not checked here.
  boolean validFileSelected =
    (fileNameTextField.getText().trim().length() > 0) &&
    (model.getDirectory() != null) &&
    (model.getDirectory() instanceof BDirectory) &&
    (selectionPathFilter.accept(((BDirectory)model.getDirectory()).getFilePath().merge(fileNameTextField.getText().trim())));

  // Listeners run on whichever thread caused the change.
  listeners.forEach(l -> l.fileSelected(validFileSelected));
}

private Array<Listener> listeners = new Array<>(Listener.class);

private static final Lexicon LEX = Lexicon.make("platform");

}
