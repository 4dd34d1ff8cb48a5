// Stand-in for the workbench module's editor base (module absent): loads a value, tracks edits and saves them back.
package javax.baja.workbench;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BWbEditor
  extends BWbPlugin
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbEditor.class);

  public final void loadValue(BObject value) { loadValue(value, null); }

  /** Shows the value; the editor is unmodified afterwards. */
  public final void loadValue(BObject value, Context cx)
  {
    currentValue = value;
    currentContext = cx;
    loadError = null;
    try
    {
      doLoadValue(value, cx);
    }
    catch (RuntimeException e)
    {
      loadError = e;
      throw e;
    }
    catch (Exception e)
    {
      loadError = e;
      throw new javax.baja.sys.BajaRuntimeException(e);
    }
    modified = false;
  }

  /** Saves the edits into the value and returns the saved value. */
  public final BObject saveValue(BObject value, Context cx)
    throws Exception
  {
    BObject saved = doSaveValue(value, cx);
    modified = false;
    return saved;
  }

  public final BObject saveValue(Context cx) throws Exception { return saveValue(currentValue, cx); }
  public final BObject saveValue() throws Exception { return saveValue(currentValue, null); }

  protected void doLoadValue(BObject value, Context cx) throws Exception {}
  protected BObject doSaveValue(BObject value, Context cx) throws Exception { return value; }

  public BObject getCurrentValue() { return currentValue; }
  public Context getCurrentContext() { return currentContext; }
  /** The error of the last load, or null when it loaded. */
  public Throwable getLoadError() { return loadError; }

  /** The session of the value shown: a component's; the local host for a file of this program's file space; else null. */
  public javax.baja.naming.BISession getCurrentValueSession()
  {
    if (currentValue instanceof javax.baja.file.BAbstractFile && ((javax.baja.file.BAbstractFile)currentValue).getFileSpace() != null) return javax.baja.naming.BLocalHost.INSTANCE;
    return currentValue instanceof javax.baja.sys.BComponent ? ((javax.baja.sys.BComponent)currentValue).getSession() : null;
  }

  public boolean isModified() { return modified; }

  /** Marks the editor modified and fires pluginModified. */
  public void setModified()
  {
    if (modifiedLocked) return;
    modified = true;
    fire(pluginModified, null, null);
  }

  public void clearModified() { modified = false; }

  /** While locked (during a load or save), edits do not mark the editor modified. */
  public boolean isModifiedStateLocked() { return modifiedLocked; }
  public void lockModifiedState(boolean locked) { modifiedLocked = locked; }
  public void lockModifiedState() { modifiedLocked = true; }
  public void unlockModifiedState() { modifiedLocked = false; }
  private boolean modifiedLocked;

  // The action form of setModified (links from the editors inside this one) is BWbPlugin.setModified.

  public boolean isReadonly() { return readonly; }

  public final void setReadonly(boolean readonly)
  {
    this.readonly = readonly;
    doSetReadonly(readonly);
  }

  protected void doSetReadonly(boolean readonly) {}

  private BObject currentValue;
  private Context currentContext;
  private Throwable loadError;
  private boolean modified;
  private boolean readonly;
}
