package com.tridium.workbench.web.browser;

import com.tridium.ui.theme.Theme;
import com.tridium.workbench.web.browser.interop.ConsoleEventHandler;

import java.io.StringReader;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.logging.Logger;

import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.pdf.PdfOp;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.transfer.BTransferWidget;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

/**
 * BWebBrowser is the widget of an embedded web browser. The browser engine runs the page's
 * scripts; Java functions registered by name are callable from the page as window functions,
 * and the engine hands those calls to callFunction.
 */
@NiagaraType
public class BWebBrowser
  extends BWidget
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebBrowser.class);

////////////////////////////////////////////////////////////////
// Engine
////////////////////////////////////////////////////////////////

  /** Runs a script in the page and returns its result; a browser without an engine has none. */
  public IJs executeScript(String script) { return null; }

  /** Runs a script in the page without waiting for it; a browser without an engine runs none. */
  public void executeScriptAsync(String script) {}

  /** Makes the registered function of the name callable from the page as window[name]. */
  protected void exposeFunction(String name) {}

  /** Shows the html text as the page. */
  public void load(javax.baja.sys.BString html, javax.baja.sys.Context cx) { pageHtml = html.getString(); }

  /** The html of the page loaded as text, or null. */
  public String getPageHtml() { return pageHtml; }
  /**
   * Set only by load, and null until the first one.
   */
  private String pageHtml;

  /** The text of the page loaded as html, a line for each of its blocks; empty before a load. */
  public String getPageText()
  {
    // Before any load the text is empty, so paint draws nothing.
    if (pageHtml == null) return "";
    try
    {
      HTMLEditorKit kit = new HTMLEditorKit();
      Document doc = kit.createDefaultDocument();
      // The html is already a Java string. Without this property, a meta charset tag would make
      // the reader throw ChangedCharSetException instead of reading on.
      doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
      kit.read(new StringReader(pageHtml), doc, 0);
      // The trim removes the line break the document's text starts with.
      return doc.getText(0, doc.getLength()).trim();
    }
    catch (Exception e)
    {
      // A failed read is rethrown unchecked, so it also reaches paint.
      throw new IllegalStateException(e);
    }
  }

  /** Paints the page: a browser without an engine writes the page's text, its lines broken at the widget's width. */
  @Override
  public void paint(Graphics g)
  {
    BFont font = Theme.label().getTextFont();
    g.setFont(font);
    g.setBrush(BColor.black);
    // y is the baseline. The first line starts at the font's ascent so its top sits at 0.
    double y = font.getAscent();
    // Each line of the text is a paragraph. An empty one draws nothing but still advances y by a
    // line height.
    for (String para : getPageText().split("\n"))
    {
      StringBuilder line = new StringBuilder();
      for (String word : para.trim().split("\\s+"))
      {
        // A word is moved to a new line only when it would overflow a line that already has words.
        // A word wider than the widget therefore gets a line of its own. Nothing wraps while the
        // width is 0. For example, at width 100, if "aa bb" measures 90 and "aa bb cc" measures
        // 120, then "aa bb" is drawn and "cc" starts the next line.
        if (line.length() > 0 && getWidth() > 0 && font.width(line + " " + word) > getWidth())
        {
          g.drawString(line.toString(), 0, y);
          y += font.getHeight();
          line.setLength(0);
        }
        line.append(line.length() > 0 ? " " : "").append(word);
      }
      // The last line of the paragraph is drawn here, since the loop draws only lines that were
      // broken.
      if (line.length() > 0) g.drawString(line.toString(), 0, y);
      y += font.getHeight();
    }
  }

  /**
   * Callers check this before exportToNativePdf, which here always throws.
   */
  public boolean supportsNativePdfExport() { return false; }

  public void exportToNativePdf(PdfOp op) throws Exception
  {
    throw new UnsupportedOperationException("native PDF export");
  }

  /** The page's remote debugging address, or null when remote debugging is off. */
  public String getDebugUrl()
  {
    // The port comes only from the system property, and the address is always the loopback one.
    String port = System.getProperty("niagara.webbrowser.debugPort");
    return port == null ? null : "http://127.0.0.1:" + port;
  }

  /** True when the page asks before it is left. */
  public boolean hasBeforeUnload()
  {
    // Without an engine executeScript gives null, so this is false.
    IJs js = executeScript("typeof window.onbeforeunload === 'function'");
    return js != null && js.isBoolean() && js.toBool();
  }

  /** Runs the work off the UI thread, in order, on the browser's own thread. */
  public static void post(BWebBrowser browser, Runnable work)
  {
    // One thread with an unbounded queue runs the work one task at a time, in the order posted.
    browser.worker.execute(work);
  }

////////////////////////////////////////////////////////////////
// Java functions
////////////////////////////////////////////////////////////////

  public void register(String name, Runnable f) { add(name, args -> { f.run(); return null; }); }

  /**
   * The casts are erased. A page argument of the wrong type fails only where f uses it as T.
   */
  @SuppressWarnings("unchecked")
  public <T> void registerConsumer(String name, Consumer<T> f) { add(name, args -> { f.accept((T)arg(args, 0)); return null; }); }

  @SuppressWarnings("unchecked")
  public <T, U> void registerBiConsumer(String name, BiConsumer<T, U> f) { add(name, args -> { f.accept((T)arg(args, 0), (U)arg(args, 1)); return null; }); }

  @SuppressWarnings("unchecked")
  public <T, R> void registerFunction(String name, Function<T, R> f) { add(name, args -> f.apply((T)arg(args, 0))); }

  @SuppressWarnings("unchecked")
  public <T, U, R> void registerBiFunction(String name, BiFunction<T, U, R> f) { add(name, args -> f.apply((T)arg(args, 0), (U)arg(args, 1))); }

  public <R> void registerSupplier(String name, Supplier<R> f) { add(name, args -> f.get()); }

  /** Calls the registered function of the name with the page's arguments; missing arguments are null. */
  public Object callFunction(String name, Object... args)
  {
    Function<Object[], Object> f = functions.get(name);
    // An unknown name throws rather than giving null, so the page sees the failure.
    if (f == null) throw new IllegalArgumentException("No function " + name);
    return f.apply(args);
  }

  /**
   * The map serves as a set, so registering a handler twice keeps one entry. Being concurrent, it
   * lets handlers be added while events fire.
   */
  public void registerConsoleEventHandler(ConsoleEventHandler handler) { consoleHandlers.put(handler, handler); }

  /** Hands a console message of the page to the console handlers. */
  protected void fireConsoleEvent(ConsoleEventHandler.ConsoleEvent event)
  {
    // Handlers are called in no set order.
    for (ConsoleEventHandler h : consoleHandlers.keySet()) h.onEvent(event);
  }

  /** The text of a value from the page; empty for null and undefined. */
  public Optional<String> fromJsToString(Object js)
  {
    // A Java null and a value whose text is "undefined" both give empty, as does an IJs that is
    // null.
    if (js == null || "undefined".equals(String.valueOf(js))) return Optional.empty();
    if (js instanceof IJs && ((IJs)js).isNull()) return Optional.empty();
    return Optional.of(js.toString());
  }

  /** The widget that takes drags from the page. */
  public BTransferWidget getTransferWidget() { return transferWidget; }

  private void add(String name, Function<Object[], Object> f)
  {
    // Registering a name again replaces its function. Without an engine, exposeFunction does
    // nothing.
    functions.put(name, f);
    exposeFunction(name);
  }

  /**
   * A missing arguments array or too short a one reads as null. For example, with one argument,
   * index 1 gives null.
   */
  private static Object arg(Object[] args, int i) { return args != null && i < args.length ? args[i] : null; }

  private static ExecutorService idleTimeout(ThreadPoolExecutor pool)
  {
    // The single core thread also stops after 60 idle seconds. The next post starts a new one.
    pool.allowCoreThreadTimeOut(true);
    return pool;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final Logger profileLog = Logger.getLogger("webBrowser.profile");
  public static final Logger consoleLog = Logger.getLogger("webBrowser.console");

  private final Map<String, Function<Object[], Object>> functions = new ConcurrentHashMap<>();
  private final Map<ConsoleEventHandler, ConsoleEventHandler> consoleHandlers = new ConcurrentHashMap<>();
  private final ExecutorService worker = idleTimeout(new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r ->
  {
    Thread t = new Thread(r, "WebBrowser");
    // This is a daemon thread, so an idle browser never keeps the JVM running.
    t.setDaemon(true);
    return t;
  }));
  private final BTransferWidget transferWidget = new BTransferWidget();
}
