/*
 * Resolves the "alertNodes" ord scheme into a table of the nodes an analytic alert covers. On a
 * station nothing is resolved until the analytic service is steady. When the base lies in a Fox
 * session the query is sent on to the remote station over its data channel. Otherwise the alert is
 * found in the base target and its entries are sorted, then written as a table with node, state
 * and cost columns. Any exception is printed and rethrown unchecked.
 */
package com.norderio.analytics.naming;

import com.tridium.data.BDataTable;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.data.BDataChannel;
import com.tridium.util.BBinderCacheScheme;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.alert.AlertEntry;
import com.norderio.analytics.alert.BAnalyticAlert;
import com.norderio.analytics.util.Utils;

import java.util.ArrayList;
import java.util.Collections;

import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.InvalidOrdBaseException;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(ordScheme = "alertNodes")
@NiagaraSingleton


public class BAlertNodesOrdScheme extends BBinderCacheScheme

{
    /**
     * Shared singleton instance of the scheme.
     */
    public static final BAlertNodesOrdScheme INSTANCE = new BAlertNodesOrdScheme();



//region Type

    @Override
    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BAlertNodesOrdScheme.class);
//endregion

    protected BAlertNodesOrdScheme()
    {
        super("alertNodes");
    }
    public OrdTarget resolve(OrdTarget base, OrdQuery query)
            throws SyntaxException, UnresolvedException {
        try {
            // Until the service is steady the base target comes back unchanged and no table is
            // built.
            if (Sys.isStation()) {
                if (!BAnalyticService.getInstance().isSteady())
                    return base;
            }

            // Throws InvalidOrdBaseException when no target in the base chain yields a session.
            BISession session = toSession(base);

            if (session instanceof BFoxSession) {

                return resolveFox((BFoxSession) session, base, query);
            }

            BAnalyticAlert alert = null;
            // The alert may be the base object itself or the component behind it; if neither is an
            // alert, the result is an empty table that still has its three columns.
            if (base.get() instanceof BAnalyticAlert)
                alert = (BAnalyticAlert) base.get();
            else if (base.getComponent() instanceof BAnalyticAlert)
                alert = (BAnalyticAlert) base.getComponent();

            ArrayList<AlertEntry> entries = null;
            if (alert != null)
                entries = alert.getEntries(base);
            else
                entries = new ArrayList<AlertEntry>();

            // Sorted by the natural ordering of AlertEntry.
            Collections.sort(entries);

            BDataTable ret = new BDataTable();
            ret.addColumn("node", Utils.lex("node"), BOrd.DEFAULT.getType(), 0, BFacets.NULL);
            ret.addColumn("state", Utils.lex("state"), BBoolean.TRUE.toDataValue().getType(), 0, BFacets.makeBoolean(Utils.lex("alert"), Utils.lex("normal")));
            ret.addColumn("cost", Utils.lex("cost"), BDouble.DEFAULT.toDataValue().getType(), 0, BFacets.makeNumeric(2));
            // Each row sets its cells in the order the columns were added: friendly node name,
            // alert state, total cost.
            ret.startRows();
            for (AlertEntry e : entries) {
                ret.startRow();
                BINavNode node = e.getNode();

                ret.set(Utils.getFriendlyName(node), BFacets.NULL);
                ret.set(BBoolean.make(e.isInAlert()).toDataValue(), BFacets.NULL);
                ret.set(BDouble.make(e.getTotalCost()).toDataValue(), BFacets.NULL);
                ret.endRow();
            }
            ret.endRows();
            return new OrdTarget(base, ret);
        } catch (Exception e) {
            // Exceptions are printed, then rethrown, wrapped as RuntimeException when checked.
            e.printStackTrace();
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new RuntimeException(e);
        }
    }

    private OrdTarget resolveFox(BFoxSession session, OrdTarget base, OrdQuery query) throws Exception {
        BObject baseObject = base.get();
        // The base object must be a nav node, or this cast fails.
        BOrd ord = Utils.getNodeOrd((BINavNode) baseObject);

        ord = BOrd.make(ord, query).normalize();

        // The ord text gets a remoteFox=true parameter and is made relative to the station, then
        // resolved through the connection's "data" channel.
        ord = BOrd.make(ord.toString(null) + "&remoteFox=true");
        ord = BOrd.make(BOrd.make("station:"), ord);

        BFoxClientConnection conn = session.getConnection();
        BDataChannel channel = (BDataChannel) conn.getChannels().get("data");
        BObject res = channel.resolve(ord);

        return new OrdTarget(base, res);
    }




    /**
     * Walks up the chain of base targets and returns the first session found, or throws
     * InvalidOrdBaseException naming the base object.
     */
    private BISession toSession(OrdTarget baseTarget)
    {
        if (baseTarget == null)
            throw new InvalidOrdBaseException("null");

        // walk up the base targets looking for a session
        BISession session = null;
        for (OrdTarget target = baseTarget; target != null;
             target = target.getBaseOrdTarget())
            if ((session = BOrd.toSession(target.get())) != null)
                break;

        if (session != null)
            return session;

        // not a session, then bail
        throw new InvalidOrdBaseException(baseTarget.get() + "");
    }

}
