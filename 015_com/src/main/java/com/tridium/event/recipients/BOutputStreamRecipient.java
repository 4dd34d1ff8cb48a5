/*
 * Writes each event's value to an output stream as its toString text followed by a newline, using
 * System.out unless make() or setOutputStream supplies another stream. The stream is only ever
 * written to here and is never flushed or closed.
 */
package com.tridium.event.recipients;

import java.io.OutputStream;

import javax.baja.event.BEvent;
import javax.baja.event.BEventRecipient;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Event recipient will log events to output streams.
 */

@NiagaraType
public class BOutputStreamRecipient extends BEventRecipient
{

////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////

  /**
   * Get the {@code Type} instance.
   */
  @Override
public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BOutputStreamRecipient.class);

  public static BOutputStreamRecipient make(OutputStream out)
  {
    BOutputStreamRecipient recipient = new BOutputStreamRecipient();
    recipient.setOutputStream(out);
    return recipient;
  }

  public void setOutputStream(OutputStream out)
  {
    this.out = out;
  }

  @Override
  public void eventReceived(BEvent event)
  {
    try
    {
      // Bytes come from the platform default charset, and the value and the newline go out in two
      // separate writes.
      out.write(event.getValue().toString().getBytes());
      out.write("\n".getBytes());
    }
    catch(Exception e)
    {
      // Write failures, including a null stream, are printed to standard error and the event is
      // dropped.
      e.printStackTrace();
    }
  }

  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.make(BOrdList.make(new BOrd[]{BOrd.make("module://icons/x16/console.png"), BOrd.make("module://event/icons/eventBadge.png")}));

  /**
   * A plain field rather than a property, so a stream passed in at run time is not saved with the
   * component.
   */
  OutputStream out = System.out;
}
