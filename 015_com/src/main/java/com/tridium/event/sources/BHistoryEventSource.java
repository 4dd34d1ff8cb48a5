/*
 * An event source that forwards each history database event as a BEvent. started registers it as a
 * listener on the history service's database, and stopped removes it.
 */
package com.tridium.event.sources;

import javax.baja.event.BEvent;
import javax.baja.event.BEventService;
import javax.baja.event.BEventSource;
import javax.baja.history.BHistoryEvent;
import javax.baja.history.BHistoryService;
import javax.baja.history.HistoryEventListener;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEventSource which routes the events of the history database.
 */
@NiagaraType
public class BHistoryEventSource extends BEventSource
  implements HistoryEventListener
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryEventSource.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  ///////////////////////////////////////////////////////////////
  // Component impl
  ///////////////////////////////////////////////////////////////

  public void started()
  {
    // Looks up the history service and casts it to BHistoryService.
    BHistoryService hs = (BHistoryService)Sys.getService(BHistoryService.TYPE);

    // The listener is added only when a database exists and is open; otherwise a warning is logged
    // and this source routes no history events until it is started again.
    if (hs.getDatabase() != null && hs.getDatabase().isOpen())
      hs.getDatabase().addHistoryEventListener(this);
    else
      BEventService.log.warning("HistoryEventSource unable to access history database.");
  }

  public void stopped()
  {
    BHistoryService hs = (BHistoryService)Sys.getService(BHistoryService.TYPE);

    // Removal checks only that a database exists, not that it is open.
    if (hs.getDatabase() != null) hs.getDatabase().removeHistoryEventListener(this);
  }

  public void historyEvent(BHistoryEvent event)
  {
    BEvent e = new BEvent();

    // The BEvent holds a clone, not the history event object passed in.
    e.setValue((BHistoryEvent)event.clone());

    process(e);
  }



}
