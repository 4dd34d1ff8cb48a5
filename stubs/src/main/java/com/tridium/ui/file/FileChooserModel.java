// Stand-in for the UI file module's chooser model (module absent): the directory being browsed in a file space, its filter and the selected files.
package com.tridium.ui.file;

import java.util.ArrayList;
import java.util.List;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.IFileFilter;
import javax.baja.nav.BINavNode;

public class FileChooserModel
{
  /** Told when the directory or the selection changes. */
  public abstract static class Support
  {
    public void pathModified() {}
    public void selectionModified() {}
    /** The user chose the selected files (a double click or Enter). */
    public void chooseSelectedFiles() {}
  }

  public FileChooserModel(BFileSpace space) { this.space = space; }

  public BFileSpace getFileSpace() { return space; }
  public void setFilter(IFileFilter filter) { this.filter = filter; }
  public IFileFilter getFilter() { return filter; }
  public void setSupport(Support support) { this.support = support; }

  public Object getDirectory() { return directory; }

  public void setDirectory(BINavNode dir)
  {
    directory = dir;
    selected.clear();
    if (support != null) support.pathModified();
  }

  /** Goes to the parent of the directory, when it has one. */
  public void moveUpDirectory()
  {
    if (directory instanceof BIFile && ((BIFile)directory).getFilePath().getParent() != null)
      setDirectory(space.findFile(((BIFile)directory).getFilePath().getParent()));
  }

  /** The files of the directory that the filter shows. */
  public BIFile[] getFiles()
  {
    List<BIFile> list = new ArrayList<>();
    if (directory instanceof BIFile)
      for (BIFile f : space.getChildren((BIFile)directory))
        if (filter == null || filter.accept(f)) list.add(f);
    return list.toArray(new BIFile[0]);
  }

  /** Selects the file and goes to its directory. */
  public void select(BIFile file)
  {
    if (file.getFilePath().getParent() != null) directory = space.findFile(file.getFilePath().getParent());
    selected.clear();
    selected.add(file);
    if (support != null) support.selectionModified();
  }

  public void setSelectedFiles(BIFile[] files)
  {
    selected.clear();
    for (BIFile f : files) selected.add(f);
    if (support != null) support.selectionModified();
  }

  public BIFile[] getSelectedFiles() { return selected.toArray(new BIFile[0]); }
  public void deselectAll() { selected.clear(); }

  private final BFileSpace space;
  private IFileFilter filter;
  private Support support;
  private BINavNode directory;
  private final List<BIFile> selected = new ArrayList<>();
}
