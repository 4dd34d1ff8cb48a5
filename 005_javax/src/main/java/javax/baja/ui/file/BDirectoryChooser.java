package javax.baja.ui.file;

import com.tridium.ui.UiEnv;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

/**
 * BDirectoryChooser models a user's interactive file browser
 * which lets a user select a directory.
 *
 */
@NiagaraType
public abstract class BDirectoryChooser
  extends BDialog
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDirectoryChooser.class);
/**
 * Creates and shows a file dialog for choosing a directory.
 * @param owner the BWidget that owns the file dialog.
 * @return the directory the user selected.
 */
  public static BOrd show(BWidget owner)
  {
    // Builds a fresh dialog on every call, so no selection carries over between calls.
    BDirectoryChooser fd = make(owner);
    return fd.show();
  }

/**
 * Creates a file chooser dialog for choosing a directory.
 * @param owner the BWidget that owns the file dialog.
 * @return the file chooser widget.
 */
  public static BDirectoryChooser make(BWidget owner)
  {
    // The concrete chooser comes from the UI environment, so each call uses whatever UiEnv.get()
    // has installed.
    return UiEnv.get().makeDirectoryChooser(owner);
  }

  /**
   * Always builds a modal dialog, since true is passed to BDialog.
   */
  protected BDirectoryChooser(BWidget owner, String title)
  { super(owner, title, true); }

/**
 * Show the dialog.
 *
 * @return the directory the user selected, or null if canceled.
 */
  public abstract BOrd show();

/**
 * Return the current directory.  If the user
 * canceled the dialog, this returns null. 
 * @return the directory's name, or null if cancel was pressed
 */
  public abstract BOrd getCurrentDirectory();

/**
 * Set the directory visible in the chooser.
 */
  public abstract void setCurrentDirectory(BOrd dir);

/**
 * Get the currently available spaces, or an empty array if none.
 * @return the spaces.
 */
  public abstract BSpace[] getSpaces();

/**
 * Set the currently available spaces.
 * @param spaces the spaces array
 */
  public abstract void setSpaces(BSpace[] spaces);
 
}
