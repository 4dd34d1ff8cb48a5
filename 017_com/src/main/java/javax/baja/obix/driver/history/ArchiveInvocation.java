package javax.baja.obix.driver.history;

import javax.baja.sys.Action;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.util.Invocation;

/**
 * Invocation that archives a single history import.
 */
public class ArchiveInvocation extends Invocation
{

    /**
     * Constructor
     *
     * @param himp a history import object
     * @param action The action to invoke
     * @param arg The argument to the action
     * @param cx The context for the action
     */
    public ArchiveInvocation( BObixHistoryImport himp, Action action, BValue arg, Context cx )
    {
        super( himp, action, arg, cx );
        // The typed reference is kept alongside the generic target so the device ext can check the
        // import's fault status without casting.
        historyImport = himp;
    }

    /**
     * Lets the device ext tell archive work apart from other invocations when deciding whether to
     * throttle it.
     */
    public BObixHistoryImport getHistoryImport()
    {
        return historyImport;
    }

    ////////////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////////////

    private BObixHistoryImport historyImport;

}
