package com.tridium.platform.ui.license;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.ui.list.ListModel;

import com.tridium.platform.license.IFileInfo;

/**
 * FileInfoListModel lists the licence or certificate files of a directory of a
 * file space, each read into its info object (one with a BIFile constructor).
 */
public class FileInfoListModel
  extends ListModel
{
  public FileInfoListModel(FilePath dir, String ext, Class<? extends IFileInfo> infoClass)
  {
    this.dir = dir;
    this.ext = ext;
    this.infoClass = infoClass;
  }

  /** Reads the files of the directory from the space. */
  public void loadValue(BFileSpace space)
  {
    this.space = space;
    reload();
  }

  /** Reads the files again; a file that cannot be read is left out. */
  public void reload()
  {
    List<IFileInfo> list = new ArrayList<>();
    // Before loadValue, or when the directory is missing, the list comes out empty.
    BIFile d = space == null ? null : space.findFile(dir);
    if (d != null)
      for (BIFile f : space.getChildren(d))
      {
        // The extension is compared ignoring case; ext must not be null.
        if (!ext.equalsIgnoreCase(f.getExtension())) continue;
        // The info class needs a public constructor taking a BIFile; any exception leaves the file
        // out.
        try { list.add(infoClass.getConstructor(BIFile.class).newInstance(f)); }
        catch (Exception e) { /* not a valid file of this kind */ }
      }
    // An array of the info class itself, so getInfo() can be cast to that class's array type.
    infos = list.toArray((IFileInfo[])Array.newInstance(infoClass, list.size()));
    updateList();
  }

  public int getItemCount() { return infos.length; }
  public Object getItem(int index) { return infos[index].toString(null); }

  /** The infos, in an array of the info class. */
  public IFileInfo[] getInfo() { return infos; }
  public IFileInfo getInfo(int index) { return infos[index]; }

  public FilePath getDirectory() { return dir; }
  public BFileSpace getFileSpace() { return space; }

  private final FilePath dir;
  private final String ext;
  private final Class<? extends IFileInfo> infoClass;
  private BFileSpace space;
  /**
   * Starts empty, so the count is 0 before the first load.
   */
  private IFileInfo[] infos = new IFileInfo[0];
}
