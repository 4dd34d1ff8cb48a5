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

  /** Subscribes to the component and its descendants to the depth. */
  public void registerForComponentEvents(BComponent c, int depth) { subscriber.subscribe(c, depth); }

  public void unregisterForComponentEvents(BComponent c)
  {
    subscriber.unsubscribe(c);
  }

  /** Subscribes to each component to the depth. */
  public void registerForComponentEvents(BComponent[] cs, int depth) { for (BComponent c : cs) registerForComponentEvents(c, depth); }

  /** Passes each component event to the attached objects too. */
  public void handleComponentEvent(BComponentEvent event) {}

  /** Something that hears the view's component events while attached to it. */
  public interface Attachable
  {
    void attached(BWbComponentView view);
    void detached(BWbComponentView view);
    void handleComponentEvent(BComponentEvent event);
  }

  public void attach(Attachable a)
  {
    if (attached.contains(a)) return;
    attached.add(a);
    a.attached(this);
  }

  public void unattach(Attachable a)
  {
    if (attached.remove(a)) a.detached(this);
  }

  private final java.util.List<Attachable> attached = new java.util.concurrent.CopyOnWriteArrayList<>();

  /** Whether the view subscribes to the loaded component's events on its own. */
  protected boolean autoRegisterForComponentEvents = true;

  public BComponent getCurrentComponent() { return (BComponent)getCurrentValue(); }

  private final Subscriber subscriber = new Subscriber()
  {
    public void event(BComponentEvent event)
    {
      handleComponentEvent(event);
      for (Attachable a : attached) a.handleComponentEvent(event);
    }
  };
}
