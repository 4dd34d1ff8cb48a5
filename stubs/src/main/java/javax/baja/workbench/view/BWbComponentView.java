// Stand-in for the workbench module's component view base (module absent): a view on a component that hears the component's events.
package javax.baja.workbench.view;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BWbComponentView
  extends BWbView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbComponentView.class);

  /** Subscribes to the component so handleComponentEvent hears its changes. */
  public void registerForComponentEvents(BComponent c)
  {
    subscriber.subscribe(c);
  }

  public void unregisterForComponentEvents(BComponent c)
  {
    subscriber.unsubscribe(c);
  }

  public void handleComponentEvent(BComponentEvent event) {}

  public BComponent getCurrentComponent() { return (BComponent)getCurrentValue(); }

  private final Subscriber subscriber = new Subscriber()
  {
    public void event(BComponentEvent event) { handleComponentEvent(event); }
  };
}
