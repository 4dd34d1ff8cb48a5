package com.tridium.workbench.web.browser;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.workbench.shell.BViewTab;
import com.tridium.workbench.util.WbUtil;
import com.tridium.workbench.web.browser.fx.BFxWebBrowserImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.Graphics;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.Command;
import javax.baja.ui.util.WebProperty;
import javax.baja.workbench.view.BWbView;

/**
 * BWebWidget shows a JS (bajaux) widget in an embedded web browser inside the workbench. The
 * page calls back through WebWidgetInterop; this widget keeps the JS widget's lifecycle state,
 * its commands and its properties, and passes box requests of the page to the session.
 */
@NiagaraType
public class BWebWidget
  extends BWbView
  implements javax.baja.web.js.BIJavaScriptToPdf
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebWidget.class);

  public BWebWidget() {}

  public BWebWidget(BWebBrowser browser, String js)
  {
    // A browser given here is used as is, and getBrowser makes none.
    this.browser = browser;
    this.js = js;
  }

////////////////////////////////////////////////////////////////
// Browser
////////////////////////////////////////////////////////////////

  /** The browser the widget is shown in, made when first asked for. */
  public BWebBrowser getBrowser()
  {
    // The browser is made on first use and then kept. Paint, interop and copies all go through
    // here.
    if (browser == null) browser = new BFxWebBrowserImpl();
    return browser;
  }

  /** The interop with the page, its Java functions registered with the browser on first use. */
  public synchronized WebWidgetInterop interop()
  {
    // The method is synchronized, so concurrent first calls start one interop and register the
    // functions once. The functions are registered only after start has returned.
    if (interop == null)
    {
      interop = WebWidgetInterop.start(this);
      interop.registerFunctions(getBrowser());
    }
    return interop;
  }

  /** Shows the browser's page over the whole widget. */
  @Override
  public void paint(Graphics g)
  {
    // The browser is sized to the widget on every paint, so it follows resizes.
    getBrowser().setBounds(0, 0, getWidth(), getHeight());
    getBrowser().paint(g);
  }

  /** A copy shows the same JS widget, and this one's page in a browser of its own of the same kind. */
  @Override
  public BValue newCopy(boolean exact)
  {
    // Only js and the browser are set here; commands, state and interop start empty in the copy.
    BWebWidget copy = (BWebWidget)super.newCopy(exact);
    copy.js = js;
    if (browser != null)
    {
      // The copy gets a new browser of the same type, so the two never share one. If this widget
      // has no browser yet, the copy makes its own on first use.
      copy.browser = (BWebBrowser)browser.getType().getInstance();
      // Only a page loaded as html is carried over. It is loaded with no context.
      if (browser.getPageHtml() != null) copy.browser.load(BString.make(browser.getPageHtml()), null);
    }
    return copy;
  }

  /** The id of the JS widget shown. */
  public String getJs() { return js; }

  public void log(Level level, String msg) { log.log(level, getJs() + ": " + msg); }
  public void log(Level level, String msg, Throwable e) { log.log(level, getJs() + ": " + msg, e); }

////////////////////////////////////////////////////////////////
// JS widget lifecycle
////////////////////////////////////////////////////////////////

  public void onUxWidgetInitializing() { state = "initializing"; }
  public void onUxWidgetInitialized() { state = "initialized"; }
  public void onUxWidgetLoaded() { state = "loaded"; }
  /**
   * The state becomes error, and the error's text is kept and logged as a warning.
   */
  public void onUxWidgetError(Object err) { state = "error"; error = String.valueOf(err); log(Level.WARNING, "widget error: " + err); }
  public void onUxWidgetSetModified() { setModified(); }
  /**
   * A save clears the modified flag and the last save error. A failed save leaves the widget
   * modified.
   */
  public void onUxWidgetSave() { clearModified(); saveError = null; }
  public void onUxWidgetSaveFail(String err) { saveError = err; }
  public void onUxWidgetDeactivated() { state = "deactivated"; }
  /** The JS widget reports the type spec of its widget type once loaded. */
  public void onUxWidgetType(String typeSpec) { jsType = Sys.getRegistry().getType(typeSpec); }
  public void onJsDragEvent(boolean processed) { lastDragProcessed = processed; }

  /** The JS widget's state: initializing, initialized, loaded, error or deactivated. */
  public String getUxWidgetState() { return state; }
  public String getUxWidgetError() { return error; }
  public String getSaveError() { return saveError; }
  /** The widget type the JS widget reported, if it did. */
  public java.util.Optional<javax.baja.registry.TypeInfo> getTypeInfoFromJs() { return java.util.Optional.ofNullable(jsType); }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  /** Makes a workbench command for each command of the JS widget (a JSON array). */
  public void buildCommands(Object data)
  {
    // Each call replaces all commands. The data's text must be a JSON array of objects. A true
    // "toggle" gives a toggle command; otherwise, including when the key is missing, a plain one
    // is made.
    commands.clear();
    JSONArray array = new JSONArray(String.valueOf(data));
    for (int i = 0; i < array.length(); ++i)
    {
      JSONObject cmd = array.getJSONObject(i);
      commands.add(cmd.optBoolean("toggle") ? new WbJsToggleCommand(this, cmd) : new WbJsCommand(this, cmd));
    }
  }

  /** Takes the new state of the JS command of the same id. */
  public void updateCommand(JSONObject cmd)
  {
    // Every command with the id is updated, and an unknown id changes nothing. The cast holds
    // because buildCommands adds only IWbJsCommand commands. A missing "id" throws.
    for (Command c : commands)
      if (((IWbJsCommand)c).getId() == cmd.getInt("id")) ((IWbJsCommand)c).sync(cmd);
  }

  /**
   * The array is a copy, so callers cannot change the list through it.
   */
  public Command[] getCommands() { return commands.toArray(new Command[0]); }

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /** The widget's properties as a JSON object of encoded values. */
  public String getWebProperties()
  {
    JSONObject obj = new JSONObject();
    // Only dynamic properties are sent, each as its String.valueOf text.
    for (Property p : getDynamicPropertiesArray()) obj.put(p.getName(), String.valueOf(get(p)));
    return obj.toString();
  }

  /** Takes the page's property values (a JSON object) and answers with the widget's. */
  public String syncProperties(Object jsProps)
  {
    JSONObject obj = new JSONObject(String.valueOf(jsProps));
    // Every key of the page's object is set on the widget. The answer is read after all are set,
    // so it shows the values as updated.
    for (String name : obj.keySet()) WebProperty.setProperty(this, name, String.valueOf(obj.get(name)));
    return getWebProperties();
  }

////////////////////////////////////////////////////////////////
// Session and box
////////////////////////////////////////////////////////////////

  public BISession findSession() { return WbUtil.findSession(this); }

  /** The ord of a value: its nav ord when it is a component. */
  public BOrd findOrd(BObject value)
  {
    // Values that are not components have no ord and give null.
    return value instanceof BComponent ? ((BComponent)value).getNavOrd() : null;
  }

  /** The views of the object at the ord, as a JSON array of view ids. */
  public String listViews(Object jsOrd)
  {
    // The ord is resolved with the session as its base. The ids follow the order of the object's
    // agents.
    BObject obj = BOrd.make(String.valueOf(jsOrd)).get((BObject)findSession());
    JSONArray ids = new JSONArray();
    for (int i = 0; i < obj.getAgents(null).size(); ++i) ids.put(obj.getAgents(null).get(i).getAgentId());
    return ids.toString();
  }

  /** Sends a box request of the page through the session; the answer goes to the page's socket. */
  public void sendBox(String data)
  {
    // With no handler the request is dropped. The answer reaches the page's socket only once the
    // send completes, and interop is started if needed.
    BoxClientUtil.makeHandler(findSession()).ifPresent(h -> h.sendBox(data)
      .thenAccept(answer -> interop().bajaScriptWebSocket().handleMessage(answer)));
  }

  public String getHostOrd()
  {
    // With no handler this is an empty string, never null.
    return BoxClientUtil.makeHandler(findSession()).map(h -> String.valueOf(h.getHostOrd())).orElse("");
  }

  public String getSessionOrdInHost()
  {
    return BoxClientUtil.makeHandler(findSession()).map(h -> String.valueOf(h.getSessionOrdInHost())).orElse("");
  }

  public void setServerSessionId(String id) { serverSessionId = id; }
  public String getServerSessionId() { return serverSessionId; }

  public boolean isInViewTab() { return getParentWidget() instanceof BViewTab; }

  /** Sounds are the desktop's; the widget keeps the one playing. */
  public void playSound(String sound) { playing = sound; }
  /**
   * A null name stops whatever is playing; another sound's name leaves the current one playing.
   */
  public void stopSound(String sound) { if (sound == null || sound.equals(playing)) playing = null; }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final Logger log = Logger.getLogger("webWidget");
  /** Delays the page's loaded call by five seconds, to attach a debugger. */
  public static final boolean DEBUG_DELAY = Boolean.getBoolean("niagara.webwidget.debugDelay");
  /** True when running inside the web launcher rather than a full workbench. */
  public static final boolean IS_WEB_LAUNCHER = Boolean.getBoolean("niagara.webLauncher");

  private BWebBrowser browser;
  private String js = "";
  private WebWidgetInterop interop;
  private final List<Command> commands = new ArrayList<>();
  /**
   * The state is "" until the first lifecycle call. The volatile fields let page callbacks on one
   * thread be read on another.
   */
  private volatile String state = "";
  private volatile String error;
  private volatile String saveError;
  private volatile javax.baja.registry.TypeInfo jsType;
  private volatile String serverSessionId;
  private volatile String playing;
  private volatile boolean lastDragProcessed;
}
