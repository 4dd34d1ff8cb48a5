package com.tridium.box;

import com.tridium.box.json.BoxWriter;
import com.tridium.box.typenode.ContractEncoderVisitor;
import com.tridium.box.typenode.RegistryEncoderVisitor;
import com.tridium.box.typenode.TypeNode;
import com.tridium.box.typenode.TypeNodeBuilder;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BObject;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.xml.XWriter;

/**
 * Box channel that serves type registry data: type nodes, contracts, concrete types and agents.
 */
@NiagaraType
public final class BRegistryChannel
  extends BBoxChannel
{

  /*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/

//////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////

  /**
   * Default constructor.
   */
  public BRegistryChannel()
  {
  }

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BRegistryChannel.class );

  /*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE -------------------------------------------------------------- +*/

  @Override
  public String getChannelName() {
    // Clients address this channel by this name.
    return "reg";
  }

  @Override
  public boolean service(String key, Object body, BoxWriter out, BoxOp op)
    throws Exception
  {
    boolean handled = true;

    long t0 = 0;
    
    // The timing is only taken when fine logging is on, which avoids reading the clock on every
    // request.
    boolean logTraceOn = log.isLoggable( Level.FINE );
    if( logTraceOn )
    {
      t0 = Clock.ticks();
    }
    
    switch( key )
    {
      case "loadTypes":
        loadTypes( (JSONObject)body, out, op );
        break;
      case "loadContract":
        loadContract( body.toString(), out, op );
        break;
      case "getConcreteTypes":
        getConcreteTypes( body.toString(), out, op );
        break;
      case "getAgents":
        getAgents( (JSONObject)body, out, op );
        break;
      default:
        handled = false;
        break;
    }
    
    // Only handled keys are timed, so unknown keys produce no log entry.
    if( handled && logTraceOn )
    {
      log.fine( "BOX Registry: " + key + " -> " + (Clock.ticks() - t0) + "ms" );
    }
    return handled;
  }

  private void loadTypes(JSONObject data, BoxWriter out, BoxOp op)
    throws Exception
  {
    // "t" lists the type specs to encode, and "ec" says whether their contracts are included.
    encodeTypes( JSONUtil.toUnmodifiableList( data.getJSONArray( "t" ) ), data.getBoolean( "ec" ), out, op );
  }

  /**
   * Builds {@link TypeNode TypeNodes}, encodes them to the given {@link BoxWriter}.
   *
   * @param types       Types to encode.
   * @param useContract Use contract encoder or not.
   * @param printer     Printer for output.
   * @param cx          Context for data.
   * @throws Exception if an error occurs while building or encoding {@link TypeNode TypeNodes}.
   */
  private void encodeTypes(List<String> types, boolean useContract, BoxWriter printer, BoxOp cx)
    throws Exception
  {
    BServerCacheConfig config = getBoxService().getServerCacheConfig();

    Object[] nodes = new Object[types.size()];

    ContractEncoderVisitor contractEncoder
      = useContract ? new ContractEncoderVisitor( printer, cx ) : null;
    RegistryEncoderVisitor registerEncoder
      = new RegistryEncoderVisitor( printer, contractEncoder, cx, cx.getClientEnv(), config.isHigh(), false );

    printer.object();

    // The builder is shared by every request on this channel, so building and clearing must not
    // interleave between threads.
    synchronized( typeNodeBuilder )
    {
      for( int i = 0; i < types.size(); i++ )
      {
        try
        {
          nodes[i] = typeNodeBuilder.get( types.get( i ) );
        }
        catch( Exception e )
        {
          // The exception is stored in place of the node so one bad type is reported under its own
          // key without failing the others.
          nodes[i] = e;
        }
      }

      // The builder is cleared once every node has been built, and only in the low cache setting;
      // the nodes already built stay usable for encoding.
      clearBuilder( config );


      // encode all nodes
      for( int i = 0; i < nodes.length; i++ )
      {
        Object o = nodes[i];
        if( o instanceof TypeNode )
        {
          ( (TypeNode)o ).visit( registerEncoder );
        }
        else if( o instanceof Exception )
        {
          Exception e = (Exception)o;
          // The spec is escaped for XML before it is used as the key of its error.
          String typeSpec = XWriter.safeToString( types.get( i ), false );
          BBoxService.encodeException( printer.key( typeSpec ), e, cx );
        }
      }
    }
    printer.endObject();
  }

  /**
   * Builds a {@link TypeNode}, encodes it to the given {@link BoxWriter} and
   * then resets the {@link TypeNodeBuilder}.
   *
   * @param typeSpec TypeSpec to encode the Contract of.
   * @param printer  Printer for output.
   * @param cx       Context for data.
   * @throws Exception if an error occurs while building or encoding a {@link TypeNode}.
   */
  private void loadContract( String typeSpec, BoxWriter printer, BoxOp cx )
    throws Exception
  {
    BServerCacheConfig config = getBoxService().getServerCacheConfig();

    ContractEncoderVisitor contractEncoder = new ContractEncoderVisitor( printer, cx );

    printer.object();

    synchronized( typeNodeBuilder )
    {
      // A lookup failure here propagates and leaves the response object unclosed.
      TypeNode node = typeNodeBuilder.get( typeSpec );
      clearBuilder( config );
      node.visit( contractEncoder );
    }

    printer.endObject();
  }

  /**
   * BUILDS {@link TypeNode TypeNodes} for the concrete {@link Type Types} of the
   * given TypeSpec, encodes them to the given {@link BoxWriter}
   * and then resets the {@link TypeNodeBuilder}.
   *
   * @param typeSpec TypeSpec to get concrete Types for and build Type
   *                 information for.
   * @param printer  Printer for output.
   * @param cx       Context for data.
   * @throws Exception if an error occurs while building or encoding {@link TypeNode TypeNodes}.
   */
  private void getConcreteTypes( String typeSpec, BoxWriter printer, BoxOp cx )
    throws Exception
  {
    BServerCacheConfig config = getBoxService().getServerCacheConfig();

    // get concrete types
    TypeInfo[] typeInfos = Sys.getRegistry().getConcreteTypes( Sys.getRegistry().getType( typeSpec ) );
    TypeNode[] nodes = new TypeNode[typeInfos.length];

    ContractEncoderVisitor contractEncoder = new ContractEncoderVisitor( printer, cx );
    RegistryEncoderVisitor registerEncoder
      = new RegistryEncoderVisitor( printer, contractEncoder, cx, cx.getClientEnv(), config.isHigh(), false );

    printer.object();
    printer.key( "t" );
    printer.object();

    // gather nodes
    synchronized( typeNodeBuilder )
    {
      for( int i = 0; i < typeInfos.length; i++ )
      {
        // A single failure aborts the whole response, unlike loadTypes, which reports failures per
        // type.
        nodes[i] = typeNodeBuilder.get( typeInfos[i].toString() );
      }
      clearBuilder( config );
      for( TypeNode n : nodes )
      {
        n.visit( registerEncoder );
      }
    }

    printer.endObject();
    printer.key( "s" );
    printer.array();
    for( TypeInfo info : typeInfos )
    {
      printer.value( info.toString() );
    }
    printer.endArray();
    printer.endObject();
  }

  /**
   * BUILDS {@link AgentList} for the ORDs in the request, which encodes it to the
   * given {@link BoxWriter}.
   *
   * @param printer Printer for output.
   * @param cx      Context for data.
   * @throws Exception if an error occurs while getting {@link AgentList AgentLists}
   *                   or encoding them.
   */
  private void getAgents( JSONObject data, BoxWriter printer, BoxOp cx )
    throws Exception
  {
    printer.object();
    List<String> types = new ArrayList<>();
    JSONArray ords = data.getJSONArray( "ords" );

    // optional 'is' filter; an empty 'is' array applies no filter.
    AgentFilter filter = AgentFilter.all;
    // Each listed type is combined with a logical and, so an agent must match every entry.
    if( data.has( "is" ) )
    {
      JSONArray is = data.getJSONArray( "is" );
      for( int x = 0; x < is.length(); x++ )
      {
        filter = AgentFilter.and( filter, AgentFilter.is( JSONUtil.getString( is, x ) ) );
      }
    }

    printer.key( "rp" ).object();
    for( int i = 0; i < ords.length(); i++ )
    {
      // ORDs resolve from the local host and no read check is made here.
      OrdTarget target = BOrd.make( JSONUtil.getString( ords, i ) ).resolve( BLocalHost.INSTANCE, cx );

      BObject targetObj = target.get();
      AgentList list;
      // Special case for passing in a Type so we can get agents statically
      if( targetObj instanceof BTypeSpec )
      {
        list = Sys.getRegistry().getAgents( Sys.getRegistry().getType( targetObj.toString() ) );
      }
      else
      {
        list = target.get().getAgents( cx );
      }

      list = list.filter( filter );
      // Agents the user lacks permission for on this target are dropped.
      list = list.filter( AgentFilter.has( target.getPermissionsForTarget() ) );
      printer.key( JSONUtil.getString( ords, i ) ).array(); // response json
      for( AgentInfo agentInfo : list )
      {
        String ts = agentInfo.getAgentType().toString();
        types.add( ts );
        printer.object()
          .key( "typeSpec" ).value( ts )
          .key( "id" ).value( agentInfo.getAgentId() )
          .key( "displayName" ).value( agentInfo.getDisplayName( cx ) )
          .key( "icon" ).value( agentInfo.getIcon( cx ) )
          .endObject();
      }
      printer.endArray();
    }
    printer.endObject();
    printer.key( "t" );
    // include the agent types as a Registry load response
    encodeTypes( types, true, printer, cx );

    printer.endObject();
  }

  /**
   * Shows the size of the type node cache on the spy page.
   */
  @Override
  public void spy(SpyWriter out)
    throws Exception
  {
    out.startProps( "Type Node Cache" );
    out.prop( "Size", typeNodeBuilder.getSize() );
    out.endProps();
    super.spy( out );
  }

  /**
   * Empties the cache only when the cache setting is low, so the memory use stays down at the cost
   * of rebuilding nodes.
   */
  void clearBuilder( BServerCacheConfig config )
  {
    synchronized( typeNodeBuilder )
    {
      if( config.isLow() )
      {
        typeNodeBuilder.clear();
      }
    }
  }

  /**
   * One cache per channel instance, guarded by its own lock.
   */
  private final TypeNodeBuilder typeNodeBuilder = TypeNodeBuilder.make();
  
  private static final Logger log = Logger.getLogger( "box.reg" );

}
