/*
 * Abstract workbench folder manager base that lets subclasses ask whether the driver history
 * information, read from the value being managed, supports archive folders.
 */
package javax.baja.driver.ui.history;

import com.tridium.driver.ui.history.DriverHistoryInfo;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.folder.BFolderManager;

@NiagaraType
public abstract class BArchiveManager extends BFolderManager {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BArchiveManager.class);
    /**
     * Return true if this driver's history information
     * supports archive folders.
     */
    boolean supportsArchiveFolders()
    {
        // Built anew on each call, so the answer follows whatever value is current at that moment.
        DriverHistoryInfo info = new DriverHistoryInfo(getCurrentValue());
        return info.supportsArchiveFolders();
    }
}
