package javax.baja.ui.file;

import javax.baja.file.IFileFilter;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

/**
 * BFileChooser is the dialog the UI environment makes to pick a file
 * to open or save.
 */
@NiagaraType
public abstract class BFileChooser
  extends BDialog
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileChooser.class);

  protected BFileChooser(BWidget owner, String title)
  { super(owner, title, true); }

  /** The environment's chooser of files to open. */
  public static BFileChooser makeOpen(BWidget owner) { return com.tridium.ui.file.BNFileChooser.makeOpen(owner); }

  /** The environment's chooser of a file to save to. */
  public static BFileChooser makeSave(BWidget owner) { return com.tridium.ui.file.BNFileChooser.makeSave(owner); }

  /** The file name offered at first. */
  public String getDefaultFileName() { return defaultFileName; }
  public void setDefaultFileName(String name) { defaultFileName = name; }
  private String defaultFileName;

  public javax.baja.naming.BOrd getCurrentDirectory() { return currentDirectory; }
  public void setCurrentDirectory(javax.baja.naming.BOrd dir) { currentDirectory = dir; }

  public void addFilter(IFileFilter filter) { filters.add(filter); }
  /**
   * Returns a new array on each call; changing it leaves the filters as they are.
   */
  public IFileFilter[] getFilters() { return filters.toArray(new IFileFilter[0]); }

  /** Opens a dialog to open a file; the ord of the file picked, or null. */
  public static javax.baja.naming.BOrd showOpen(BWidget owner) { return makeOpen(owner).show(); }

  /** Opens the dialog; the ord of the file picked, or null. */
  public javax.baja.naming.BOrd show()
  {
    javax.baja.naming.BOrd[] a = show(false);
    // Picking nothing yields null, not an empty array.
    return a.length == 0 ? null : a[0];
  }

  public javax.baja.naming.BOrd[] show(boolean multiSelect)
  {
    // picked is read as soon as open returns, so it must hold the user's picks by then.
    open();
    // Without multiSelect at most the first pick is returned, e.g. three picks give one ord and
    // none give an empty array.
    int n = multiSelect ? picked.size() : Math.min(1, picked.size());
    // toArray builds a new array, so later changes to picked leave the result as it is.
    return picked.subList(0, n).toArray(new javax.baja.naming.BOrd[0]);
  }

  /** The environment's peer records the files the user picks here. */
  protected final java.util.List<javax.baja.naming.BOrd> picked = new java.util.ArrayList<>();

  private javax.baja.naming.BOrd currentDirectory;
  private final java.util.List<IFileFilter> filters = new java.util.ArrayList<>();
}
