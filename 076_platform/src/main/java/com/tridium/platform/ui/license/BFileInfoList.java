package com.tridium.platform.ui.license;

import javax.baja.file.BIFile;
import javax.baja.file.IFileFilter;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.list.BList;
import javax.baja.util.Lexicon;

import com.tridium.platform.license.IFileInfo;
import com.tridium.platform.ui.util.CommandUtil;

/**
 * BFileInfoList lists licence or certificate files, with commands to view and
 * delete the selected ones; files dropped on it go to its transfer.
 */
@NiagaraType
public class BFileInfoList
  extends BList
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileInfoList.class);

  /** What to do with a file dropped on the list. */
  public interface ListTransfer
  {
    void processFile(BIFile file) throws Exception;
  }

  /**
   * No directory, an empty extension, no filter and no transfer, so drop refuses every file.
   */
  public BFileInfoList() { this(new FileInfoListModel(null, "", IFileInfo.class), null, null); }

  public BFileInfoList(FileInfoListModel model, IFileFilter filter, ListTransfer transfer) { this(model, filter, null, transfer); }

  public BFileInfoList(FileInfoListModel model, IFileFilter filter, IFileFilter validator, ListTransfer transfer)
  {
    super(model);
    this.filter = filter;
    this.validator = validator;
    this.transfer = transfer;
  }

  public FileInfoListModel getFileInfoListModel() { return (FileInfoListModel)getModel(); }
  public Command getViewCommand() { return view; }
  public Command getDeleteCommand() { return delete; }

  /** Hands a dropped file to the transfer when the filter (and validator) accept it; true when taken. */
  public boolean drop(BIFile file) throws Exception
  {
    // && binds tighter than ||: refused with no transfer, or when a filter or validator present
    // refuses; a null filter or validator accepts all.
    if (transfer == null || filter != null && !filter.accept(file) || validator != null && !validator.accept(file)) return false;
    // An exception from the transfer reaches the caller; true is returned only after processFile
    // returns.
    transfer.processFile(file);
    return true;
  }

  private final IFileFilter filter;
  private final IFileFilter validator;
  private final ListTransfer transfer;

  private final Command view = new Command(this, Lexicon.make("platform"), "FileInfoList.view")
  {
    public CommandArtifact doInvoke()
    {
      int i = getSelectedIndex();
      // With nothing selected the index is -1 and nothing opens.
      if (i >= 0) BDialog.open(getOwner(), getLabel(), getFileInfoListModel().getInfo(i).getXmlContent(), BDialog.OK);
      return null;
    }
  };

  private final Command delete = new Command(this, Lexicon.make("platform"), "FileInfoList.delete")
  {
    public CommandArtifact doInvoke()
    {
      try
      {
        // The list is reloaded only after the loop, so the selected indexes still name the same
        // entries while files are deleted.
        for (int i : getSelection().getItems())
        {
          BIFile f = getFileInfoListModel().getInfo(i).getFile();
          // An entry with no file is skipped.
          if (f != null) f.delete();
        }
        getFileInfoListModel().reload();
      }
      catch (Exception e)
      {
        // A failed delete stops the loop, so later files stay and the list is not reloaded.
        CommandUtil.error(this, e);
      }
      return null;
    }
  };
}
