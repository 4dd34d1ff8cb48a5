// Stand-in for the workbench's tool and service manager (workbench module absent): one instance of each tool type, each in a space of its own at "tool:module:Type"; services are started when first asked for.
package javax.baja.workbench.tool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.registry.TypeInfo;
import javax.baja.space.BComponentSpace;

public final class WbServiceManager
{
  public static WbServiceManager getInstance() { return INSTANCE; }

  /** The tool of the type, made on first use. */
  public BWbTool getTool(TypeInfo type)
  {
    return tools.computeIfAbsent(type.toString(), k ->
    {
      BWbTool tool = (BWbTool)type.getInstance();
      new BComponentSpace("tool", tool).setAbsoluteOrd(javax.baja.naming.BOrd.make("tool:" + type));
      return tool;
    });
  }

  public boolean isRunning(TypeInfo type)
  {
    BWbTool tool = tools.get(type.toString());
    return tool != null && tool.isRunning();
  }

  /** Starts the service of the type. */
  public void start(TypeInfo type)
  {
    BWbTool tool = getTool(type);
    if (!tool.isRunning()) tool.start();
  }

  public void stop(TypeInfo type)
  {
    BWbTool tool = tools.get(type.toString());
    if (tool != null && tool.isRunning()) tool.stop();
  }

  private static final WbServiceManager INSTANCE = new WbServiceManager();
  private final Map<String, BWbTool> tools = new ConcurrentHashMap<>();
}
