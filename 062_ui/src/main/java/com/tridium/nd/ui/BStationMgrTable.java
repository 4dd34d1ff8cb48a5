package com.tridium.nd.ui;

import com.tridium.file.types.bog.BBogSpace;
import com.tridium.fox.sys.BFoxConnection;
import com.tridium.fox.sys.BFoxService;
import com.tridium.nd.BNiagaraStation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BMgrTable;

@NiagaraType
public class BStationMgrTable extends BMgrTable
{

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BStationMgrTable.class);

  public BStationMgrTable() {}

  /**
   * The model must be a StationModel because addChildren and addChild ask it which components need
   * subscribing.
   */
  public BStationMgrTable(StationModel model)
  {
    super(model);
    this.model = model;
  }

  @Override
  public void reload()
  {
    super.reload();

    BComponent[] rows = getComponentModel().getRows();
    // With no rows there is no tree to subscribe to, and the fox service lookup below is skipped
    // too.
    if ((rows == null) || (rows.length < 1)) { return; }

    // we need to register for events on an entire tree, but this is not known until the tree is built
    // such that the full set is all of the nodes on the generated tree.
    List<BComponent> list = new ArrayList<>();

    // subscribe to the FoxService server connections just once
    boolean stationOffline = model.getTarget().getSpace().getType().is( BBogSpace.TYPE );
    // Offline stations live in a bog space with no running FoxService, so the lookup is skipped
    // there; the flag keeps the server connections from being registered again on every reload.
    if (!serverConnectionsSubscribed && !stationOffline) {
      BOrd ord = BOrd.make( "service:fox:FoxService" );
      BFoxService foxService = (BFoxService) ord.get( model.getTarget() );
      list.add( foxService.getServerConnections() );
      subscription.add( foxService.getServerConnections() );
      serverConnectionsSubscribed = true;
    }
   
    // iterate over each root of the tree
    for (BComponent row : rows) {
      addChildren( row, list );
    }

    // bail if nothing to do
    if(list.size() == 0) { return; }

    // register for events on the entire tree that was built for each root of the tree
    BComponent[] toSub = list.toArray( new BComponent[0] );
    // All gathered components are registered in one call; the subscription set keeps later reloads
    // from sending components already registered.
    getManager().registerForComponentEvents( toSub, 0 );
  }

  /**
   * Recurses down the tree but only through parents the model reports as possibly holding children
   * to subscribe; other branches stop here.
   */
  void addChildren( BComponent parent, List<BComponent> list )
  {
    if( !model.hasChildNeedingSubscribe( parent ) ) { return; }
    //subscribe to extension parent here for child and property changes
    parent.lease();

    SlotCursor<Property> c = parent.getProperties();
    while( c.nextComponent() )
    {
      addChild( parent, (BComponent) c.get(), list );
    }

    // stations also need their server connection subscribed
    if( parent instanceof BNiagaraStation )
    {
      BNiagaraStation station = (BNiagaraStation) parent;
      BFoxConnection foxConnection = station.getServerConnection();
      // The server connection is passed through the same filter as property children, so it is
      // registered only once across reloads.
      addChild( parent, foxConnection, list );
    }

   }
  /**
   * Even when the child is not subscribed, recursion still continues into it, because its own
   * children may qualify.
   */
  void addChild( BComponent parent, BComponent child, List<BComponent> list  )
  {
    if( model.subscribeToChild( parent, child ) )
    {
      if ( !subscription.contains( child ) )
      {
        list.add( child );

        //keep track of subscription to avoid duplicate subscription
        subscription.add( child );
      }

      //determine if any descendants need to be subscribed to
      List<BComponent> subList = model.getDescendantsToSubscribe( parent, child );
      subList.forEach( p ->
      {
        if ( !subscription.contains( p ) )
        {
          list.add( p );

          //keep track of subscription to avoid duplicate subscription
          subscription.add( p );
        }
      } );
    }

    // Recursion stops in addChildren when the model says the child has nothing to subscribe.
    addChildren( child, list );
  }
  
  /**
   * Shared across reloads, so a component is registered at most once over this table's lifetime.
   */
  Set<BComponent>subscription = new HashSet<>();
  boolean serverConnectionsSubscribed = false;
  StationModel model;
}
