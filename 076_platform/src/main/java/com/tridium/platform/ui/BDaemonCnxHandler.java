/*
 * Connection handler for opening daemon (platform) connections from the workbench. By default it
 * uses the daemon scheme id, port 3011, a BDaemonSessionOrdFE as the host editor and
 * username/password credentials. The editor holds what the user typed. Before a hyperlink or
 * authentication realm is built, saveHostAddress reads the editor back and splits it into hostOrd
 * and port. doSaveCnx commits the entry to history, and doClearCnx resets editor, port and
 * credentials to their starting state.
 */
package com.tridium.platform.ui;

import com.tridium.platform.daemon.BDaemonScheme;
import com.tridium.workbench.auth.BHostCnxHandler;
import com.tridium.workbench.ord.BHostOrdFE;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BICredentials;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType(agent = @AgentOn(types = "workbench:PlatformCnxType"))
public class BDaemonCnxHandler
    extends BHostCnxHandler
{
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BDaemonCnxHandler.class );

    public BDaemonCnxHandler()
    {
        // The lexicon key defaults to "open.daemon" from this module's lexicon.
        this(TYPE.getModule().getLexicon() , KEY);
    }

    public BDaemonCnxHandler(Lexicon lex, String key)
    {
        this(BDaemonScheme.INSTANCE.getId(), 3011,
            new BDaemonSessionOrdFE(),
            new BUsernameAndPassword(),
            lex,
            key);
    }

    public BDaemonCnxHandler(String scheme,
                             int defaultPort,
                             BHostOrdFE ordFE,
                             BICredentials cred, Lexicon lex, String key)
    {
        super(scheme, defaultPort, ordFE,
            cred, lex, key);
        // The editor starts on an empty "ip:" ord, loaded with a context carrying the wbMenu
        // facet.
        BFacets facets = BFacets.make("wbMenu", BString.make("true"));
        BasicContext context = new BasicContext(facets);
        hostOrd = BOrd.make("ip:");
        this.ordFE.loadValue(hostOrd , context);
    }

    //saves the host address and port before building the hyperlink
    public BOrd toHyperlink()
    {
        try
        {
            saveHostAddress();
        }
        catch(Exception e)
        {
            // Only the exception's message is carried into the runtime exception.
            throw new BajaRuntimeException(e.getMessage());
        }
        return super.toHyperlink();
    }

    public String toAuthenticationRealm()
    {
        try
        {
            // Same refresh as toHyperlink, so the realm reflects the current host and port.
            saveHostAddress();
        }
        catch(Exception e)
        {
            throw new BajaRuntimeException(e.getMessage());
        }
        return super.toAuthenticationRealm();
    }

    public int getPort()
    {
        return port;
    }

    public String getSessionScheme()
    {
        return sessionScheme;
    }

//parse queries to see if port has changed
    protected void saveHostAddress() throws Exception
    {

        ordFE.setModified(); //mark modified so saveValue commits the value
        // History saving is off here, so reading the value back does not record it; doSaveCnx
        // turns it on to commit.
        ordFE.setAutoSaveHistory(false);
        BOrd ord = (BOrd)ordFE.saveValue();
        OrdQuery[] queries = ord.parse();

        // The first query becomes hostOrd, and the port is reset to the default so a port from an
        // earlier entry cannot linger. For example, "ip:myhost|platform:3012" gives hostOrd
        // "ip:myhost" and port 3012, while "ip:myhost" leaves port at 3011.
        hostOrd = BOrd.make(queries[0]);
        port = defaultPort;
        if (ord.isNull()) { return; }


        // Index 0 is the host query, so the search starts at 1 and stops at the first DaemonQuery.
        for (int i = 1; i < queries.length; i++)
        {
            if ( queries[i] instanceof BDaemonScheme.DaemonQuery )
            {
                BDaemonScheme.DaemonQuery query =
                    (BDaemonScheme.DaemonQuery)(queries[i]);
                port = query.getPort(); //set the new port
                break;
            }
        }
    }

    //control callbacks
    public void doSaveCnx()
    {
        try
        {
            ordFE.setAutoSaveHistory(true);//toggle to commit it to history
            ordFE.setModified();
            ordFE.saveValue();
        }
        catch(Exception e)
        {
            // A failed save is only printed; the caller sees no error.
            e.printStackTrace();
        }

    }

    public void doClearCnx()
    {
      BFacets facets = BFacets.make("wbMenu", BString.make("true"));
      BasicContext context =  new BasicContext(facets);
      hostOrd = BOrd.make("ip:");
      ordFE.loadValue(hostOrd , context);
      // Clearing also drops the port back to the default and replaces the credentials with an
      // empty username and password.
      port = defaultPort;
      setCredentials(new BUsernameAndPassword() );

    }


    private static final String KEY = "open.daemon";

}
