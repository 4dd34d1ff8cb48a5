/*
 * Browses an oBIX server's histories by reading an href through the parent client and turning the
 * reply into a tree of BObixHistoryDiscoveryResult nodes. doDiscover reads the href held in args
 * and stores the tree under "result". doFetch reads a single href on demand;
 * BObixHistoryDiscoveryResult.getChildren calls it for children that were kept as href strings.
 * result() recurses into children that carry an href and drops branches with no history content.
 * Both read paths use ext, so the job must be built with the two-argument constructor.
 */
package javax.baja.obix.driver.history;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.driver.BObixClient;
import javax.baja.obix.driver.util.BObixDiscoveryJob;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import obix.Obj;
import obix.Uri;

/**
 * This job browses oBIX histories.
 */
@NiagaraType

@NiagaraAction(
        name = "fetch",
        parameterType = "BString",
        defaultValue = "BString.make(\"\")",
        returnType = "BObixHistoryDiscoveryResult"
)
public class BObixHistoryDiscoveryJob
    extends BObixDiscoveryJob
{

    ////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////

    public BObixHistoryDiscoveryJob()
    {
    }

    /**
     * The no-argument constructor leaves ext and args null, so only a job built here can read.
     */
    public BObixHistoryDiscoveryJob( BObixHistoryDeviceExt ext, BValue args )
    {
        super( ext.getObixNetwork() );
        this.ext = ext;
        this.args = args;
    }


    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    //region Action "fetch"

    /**
     * Slot for the {@code fetch} action.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryJob#fetch(BString parameter)
     */
    public static final Action fetch = newAction(0, BString.make(""), null);

    /**
     * Invoke the {@code fetch} action.
     *
     * @see javax.baja.obix.driver.history.BObixHistoryDiscoveryJob#fetch
     */
    public BObixHistoryDiscoveryResult fetch(BString parameter) {
        return (BObixHistoryDiscoveryResult) invoke(fetch, parameter, null);
    }

    //endregion Action "fetch"

    //region Type

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BObixHistoryDiscoveryJob.class);

    //endregion Type

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


    ////////////////////////////////////////////////////////////////
    // Discovery
    ////////////////////////////////////////////////////////////////

    @Override
    public void doDiscover()
    {
        try
        {
            progress( 25 );
            // args.toString(null) is the starting href; a null tree, meaning nothing was found, is
            // still added under "result".
            BObixHistoryDiscoveryResult res = read( args.toString( null ), Context.decoding );
            progress( 75 );

            addResult( "result", res );

            success();
        }
        catch( Throwable t )
        {
            // Any throwable, including a failed read, marks the job failed rather than
            // propagating.
            failed( t );
        }
    }


    ////////////////////////////////////////////////////////////////
    // Actions
    ////////////////////////////////////////////////////////////////

    public BObixHistoryDiscoveryResult doFetch( BString href )
    {
        try
        {
            return read( href.getString(), Context.decoding );
        }
        catch( Throwable t )
        {
            t.printStackTrace();
            // After a failure null is returned; getChildren skips null results.
            failed( t );
        }
        return null;
    }

    public BObixHistoryDiscoveryResult getResult()
    {
        return (BObixHistoryDiscoveryResult)get( "result" );
    }


    ////////////////////////////////////////////////////////////////
    // Callbacks
    ////////////////////////////////////////////////////////////////

    protected BObixHistoryDiscoveryResult read( String href, Context cx )
            throws Exception
    {
        Obj obj = ext.getObixClient().obixRead(new Uri(href) );
        return result(obj);
    }

    private BObixHistoryDiscoveryResult result( Obj obj )
        throws Exception
    {
        BObixClient client = ext.getObixClient();
        
        boolean isQuery = false;
        BObixHistoryDiscoveryResult res = new BObixHistoryDiscoveryResult();
        // The href is kept relative to the client, so a later fetch can pass it straight back to
        // obixRead.
        res.setHref( client.getRelativeUri(obj.getNormalizedHref()).get());
        // Unnamed objects other than the lobby keep an empty obixName, which getChildren later
        // fills from the slot name.
        if( obj.getName() != null )
            res.setObixName( obj.getName());
        else if( obj.is( LOBBY))
            res.setObixName( "lobby");
        // Only objects that implement obix:History get query, start, end and count. isQuery is set
        // only when the query child has an href, and it keeps the node even when it has no
        // children.
        if ( obj.getIs() != null && obj.getIs().contains( HISTORY_QUERY ) ) {
            Obj tmp = obj.get("query");
            if ( tmp != null && tmp.getHref() != null ) {
                res.setQuery( client.getRelativeUri( tmp.getNormalizedHref() ).get() );
                isQuery = true;
            }
            
            tmp = obj.get("start");
            if ( tmp != null && !tmp.isNull() )
                res.setStart( tmp.toDisplayString() );
            
            tmp = obj.get("end");
            if ( tmp != null && !tmp.isNull() )
                res.setEnd( tmp.toDisplayString() );

            tmp = obj.get("count");
            if ( tmp != null && !tmp.isNull() )
                res.setCount( tmp.toDisplayString() );
        }

        Obj[] kids = obj.list();
        BComponent children = res.getKids();
        int count = 0;
        for( Obj kid : kids)
        {
            // Operations and feeds are never browsable history containers.
            if( kid.isOp() || kid.isFeed() )
                continue;
            
            String name = kid.getName();
            // Name falls back from name to display name to element name.
            if( name == null || name.isEmpty())
                name = kid.getDisplayName();
            if( name == null || name.isEmpty())
                name = kid.getElement();
            
            name = SlotPath.escape( name );
            
            // The '?' suffix is added after escaping, so it becomes part of the slot name.
            name += '?';
            
            // References are stored as href strings and resolved later through fetch. Other
            // children with an href are recursed into now and kept only if that returns a node.
            if( kid.isRef())
            {
                Uri uri = kid.getNormalizedHref();
                if( uri != null )
                {
                    children.add( name, BString.make(uri.get()));
                    count++;
                }
            }
            else if( kid.getHref() != null ) {
                BObixHistoryDiscoveryResult hr = result( kid );
                if( hr != null )                {
                    children.add( name, hr );
                    count++;
                }
            }
        }
        
        // Example: a folder whose children are all operations ends with count 0 and, not being a
        // query, returns null, so its parent drops it.
        if( count != 0 || isQuery )
            return res;
        return null;
    }
        
    ////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////
    
    private static final Uri LOBBY = new Uri("obix:Lobby");
    private static final Uri HISTORY_QUERY = new Uri("obix:History");
    
    /**
     * Holds the starting href that doDiscover reads.
     */
    protected BValue args;
    protected BObixHistoryDeviceExt ext;
}
