/*
 * Concrete archive manager for history imports whose model comes from an overridable factory
 * method.
 */
package javax.baja.driver.ui.history;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrModel;

@NiagaraType
public class BHistoryImportManager extends BArchiveManager {

    /**
     * @implementation: return an ImportModel model
     */
    protected final MgrModel makeModel()
    {
        // makeModel is final, so subclasses change the model by overriding makeImportModel rather
        // than this method.
        return makeImportModel();
    }

    protected ImportModel makeImportModel()
    {
        // Passes this manager so the new model is bound to it.
        return new ImportModel(this);
    }

    ////////////////////////////////////////////////////////////////
    // TypeInfo
    ////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BHistoryImportManager.class);

}
