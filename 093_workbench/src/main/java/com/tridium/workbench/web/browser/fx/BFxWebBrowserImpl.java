package com.tridium.workbench.web.browser.fx;

import com.tridium.workbench.web.browser.BIWebBrowserImpl;
import com.tridium.workbench.web.browser.BWebBrowser;
import com.tridium.workbench.web.browser.IJs;
import com.tridium.workbench.web.browser.fx.interop.Console;
import com.tridium.workbench.web.browser.interop.ConsoleEventHandler;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.web.WebEngine;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import netscape.javascript.JSObject;

/**
 * BFxWebBrowserImpl is the web browser on the JavaFX WebView engine. Scripts run on the JavaFX
 * thread; each registered Java function is put on the page's window as a function that calls
 * the Java bridge object.
 */
@NiagaraType
public class BFxWebBrowserImpl
  extends BWebBrowser
  implements BIWebBrowserImpl
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFxWebBrowserImpl.class);

  public IJs executeScript(String script)
  {
    // Runs the script on the JavaFX thread and blocks the caller until it has the result. The JS
    // value comes back wrapped in FxJs.
    return FxJs.wrap(onFx(() -> engine().executeScript(script)));
  }

  public void executeScriptAsync(String script)
  {
    // Queued on the JavaFX thread and not awaited. The caller gets no result and sees no script
    // error.
    Platform.runLater(() -> engine().executeScript(script));
  }

  protected void exposeFunction(String name)
  {
    Platform.runLater(() ->
    {
      // The bridge is stored on window as "__java_" + name. The page-facing function then passes
      // its arguments to the bridge's call as one JS array.
      JSObject window = (JSObject)engine().executeScript("window");
      window.setMember("__java_" + name, new Bridge(name));
      engine().executeScript("window." + name + " = function () { return window.__java_" + name +
        ".call(Array.prototype.slice.call(arguments)); };");
    });
  }

  @Override
  public void registerConsoleEventHandler(ConsoleEventHandler handler)
  {
    // The console is made on the first handler only. Later handlers join the same console.
    if (console == null) console = Console.init(this);
    console.registerConsoleEventHandler(handler);
  }

  /** The object the page's window functions call. */
  public final class Bridge
  {
    Bridge(String name) { this.name = name; }

    public Object call(Object args)
    {
      Object[] a = new Object[0];
      if (args instanceof JSObject)
      {
        JSObject js = (JSObject)args;
        // A JS array's length can come back as any Number subtype, so it is read through Number.
        // Arguments that are not a JSObject give an empty array.
        a = new Object[((Number)js.getMember("length")).intValue()];
        for (int i = 0; i < a.length; ++i) a[i] = js.getSlot(i);
      }
      return callFunction(name, a);
    }

    private final String name;
  }

  private WebEngine engine()
  {
    // Made lazily. Every caller here runs on the JavaFX thread, so the engine is made there too.
    if (engine == null) engine = new WebEngine();
    return engine;
  }

  private static <T> T onFx(java.util.concurrent.Callable<T> work)
  {
    try
    {
      // On the JavaFX thread the work runs directly. Queuing it and waiting would block that
      // thread on a task only it can run.
      if (Platform.isFxApplicationThread()) return work.call();
      FutureTask<T> task = new FutureTask<>(work);
      Platform.runLater(task);
      return task.get();
    }
    catch (Exception e)
    {
      // Interruption and failures of the work itself, which reach here wrapped in
      // ExecutionException, all become IllegalStateException.
      throw new IllegalStateException(e);
    }
  }

  private WebEngine engine;
  private Console console;
}
