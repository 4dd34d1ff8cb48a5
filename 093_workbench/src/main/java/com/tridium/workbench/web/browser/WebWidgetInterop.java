/*
 * Connects a Workbench BWebWidget to the JavaScript running in its embedded BWebBrowser, in both
 * directions. registerFunctions binds named JS-callable entry points to private methods of the
 * inner Env and WbContainer objects. The Java-to-JS methods in WbContainer, UxWidget, WebSocket
 * and Browser read the window globals wbContainer, wbWidget and wbSocket and call methods on them.
 * The widget is held only through a weak reference, and most calls go through withWebWidgetNow,
 * withWebWidgetLater or fromWebWidget, which do nothing or return a default once it has been
 * collected. Lifecycle callbacks store tick counts in shared fields so the profile log can report
 * how long each stage took.
 */
package com.tridium.workbench.web.browser;

import com.tridium.box.json.BsonDecoderPlugin;
import com.tridium.box.json.BsonEncoderPlugin;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.ui.Binder;
import com.tridium.ui.PxIncludeManager;
import com.tridium.ui.theme.Theme;
import com.tridium.web.RequireJsUtil;
import com.tridium.web.rpc.BLexiconRpc;
import com.tridium.workbench.util.WbUtil;

import java.lang.ref.WeakReference;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BExporter;
import javax.baja.gx.Point;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.registry.TypeInfo;
import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.SimpleDragRenderer;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.ui.util.WebProperty;
import javax.baja.web.js.BIWebResource;
import javax.baja.web.js.JsInfo;
import javax.baja.workbench.BWbShell;

/**
 * Provides methods to register Java functions that are able to be called by JS code, and to
 * call JS functions from within Java code.
 */
public class WebWidgetInterop {

  /**
   * The reference is weak so this object does not keep the widget alive. startTicks is the
   * baseline for the first profiled interval, which browserCalledInitializing reports.
   */
  private WebWidgetInterop(BWebWidget w) {
    webWidgetRef = new WeakReference<>(w);
    startTicks = Clock.ticks();
  }

  /**
   * Logs the start at LIFECYCLE_LEVEL if that level is enabled, then builds the instance; it does
   * not register anything by itself.
   */
  static public WebWidgetInterop start(BWebWidget w) {
    if (LOG.isLoggable(LIFECYCLE_LEVEL)) {
      w.log(LIFECYCLE_LEVEL, "Starting browser interop");
    }

    return new WebWidgetInterop(w);
  }

  /**
   * Each entry pairs a name with a handler and the log level at which it is wrapped with a logging
   * decorator. That choice is made once, here, so changing log levels later does not change how
   * the handlers behave.
   */
  public void registerFunctions(BWebBrowser browser) {
    // Environment management
    registerConsumer(browser, "niagara_env_hyperlink", env::browserCalledHyperlink, INTEROP_LEVEL);
    registerRunnable(browser, "niagara_env_reload", env::browserCalledReload, INTEROP_LEVEL);
    registerSupplier(browser, "niagara_env_getSessionOrd", env::browserCalledGetSessionOrd, INTEROP_LEVEL);
    registerSupplier(browser, "niagara_env_getBaseOrd", env::browserCalledGetBaseOrd, INTEROP_LEVEL);
    registerFunction(browser, "niagara_env_listViews", env::browserCalledListViews, NOISE_LEVEL);

    // Workbench container lifecycles
    registerRunnable(browser, "niagara_wb_util_initializing", wbContainer::browserCalledInitializing, LIFECYCLE_LEVEL);
    registerRunnable(browser, "niagara_wb_util_initialized", wbContainer::browserCalledInitialized, LIFECYCLE_LEVEL);
    registerRunnable(browser, "niagara_wb_util_loaded", wbContainer::browserCalledLoaded, LIFECYCLE_LEVEL);
    registerConsumer(browser, "niagara_wb_util_error", wbContainer::browserCalledError, LIFECYCLE_LEVEL);
    registerConsumer(browser, "niagara_wb_util_hyperlink", wbContainer::browserCalledHyperlink, INTEROP_LEVEL);
    registerConsumer(browser, "niagara_wb_util_buildCommands", wbContainer::browserCalledBuildCommands, NOISE_LEVEL);
    registerConsumer(browser, "niagara_wb_util_updateCommand", wbContainer::browserCalledUpdateCommand, NOISE_LEVEL);
    registerRunnable(browser, "niagara_wb_util_setModified", wbContainer::browserCalledSetModified, INTEROP_LEVEL);
    registerRunnable(browser, "niagara_wb_util_clearModified", wbContainer::browserCalledClearModified, INTEROP_LEVEL);
    registerRunnable(browser, "niagara_wb_util_saveOk", wbContainer::browserCalledSaveOk, LIFECYCLE_LEVEL);
    registerConsumer(browser, "niagara_wb_util_saveFail", wbContainer::browserCalledSaveFail, LIFECYCLE_LEVEL);
    registerRunnable(browser, "niagara_wb_util_save", wbContainer::browserCalledSave, LIFECYCLE_LEVEL);
    registerRunnable(browser, "niagara_wb_util_deactivated", wbContainer::browserCalledDeactivated, LIFECYCLE_LEVEL);
    registerRunnable(browser, "niagara_wb_util_destroying", wbContainer::browserCalledDestroying, LIFECYCLE_LEVEL);
    registerRunnable(browser, "niagara_wb_util_destroyed", wbContainer::browserCalledDestroyed, LIFECYCLE_LEVEL);

    // Workbench container property management
    registerFunction(browser, "niagara_wb_util_syncProperties", wbContainer::browserCalledSyncProperties, INTEROP_LEVEL);
    registerSupplier(browser, "niagara_wb_util_getProperties", wbContainer::browserCalledGetProperties, INTEROP_LEVEL);
    registerBiConsumer(browser, "niagara_wb_util_propertyChanged", wbContainer::browserCalledPropertyChanged, INTEROP_LEVEL);
    registerBiConsumer(browser, "niagara_wb_util_metadataChanged", wbContainer::browserCalledMetadataChanged, INTEROP_LEVEL);

    // Drag and drop
    registerConsumer(browser, "niagara_wb_util_startDrag", wbContainer::browserCalledStartDrag, NOISE_LEVEL);
    registerConsumer(browser, "niagara_wb_util_dragCallback", wbContainer::browserCalledDragCallback, NOISE_LEVEL);

    // Other wbContainer methods
    registerSupplier(browser, "niagara_wb_util_isCommandBarVisible", wbContainer::browserCalledIsCommandBarVisible, NOISE_LEVEL);
    registerBiFunction(browser, "niagara_wb_util_getLexicon", wbContainer::browserCalledGetLexicon, NOISE_LEVEL);
    registerConsumer(browser, "niagara_wb_util_setServerSessionId", wbContainer::browserCalledSetServerSessionId, INTEROP_LEVEL);
    registerConsumer(browser, "niagara_wb_util_playSound", wbContainer::browserCalledPlaySound, INTEROP_LEVEL);
    registerConsumer(browser, "niagara_wb_util_stopSound", wbContainer::browserCalledStopSound, INTEROP_LEVEL);

    // Only registered when box-over-fox is enabled and not running inside a station
    if (BOX_OVER_FOX && !Sys.isStation()) {
      // The wrapped calls reach the widget's box-over-fox transport; BOX_OVER_FOX is read once
      // from a system property when the class loads.
      registerConsumer(browser, "niagara_wb_util_sendBox", wbContainer::browserCalledSendBox, NOISE_LEVEL);
      registerSupplier(browser, "niagara_wb_util_getHostOrd", wbContainer::browserCalledGetHostOrd, INTEROP_LEVEL);
      registerSupplier(browser, "niagara_wb_util_getSessionOrdInHost", wbContainer::browserCalledGetSessionOrdInHost, INTEROP_LEVEL);
    }

    // The console handler is only added if CONSOLE_LEVEL is loggable at registration time. JS
    // errors are then logged at SEVERE, and all other console messages at CONSOLE_LEVEL.
    if (LOG.isLoggable(CONSOLE_LEVEL)) {
      browser.registerConsoleEventHandler(event -> withWebWidgetNow(w -> {
        w.log(event.isError() ? Level.SEVERE : CONSOLE_LEVEL, "console: " + event.getMessage());
      }));
    }
  }

  // Environment management

  public class Env {
    /**
     * Posts the work to the browser with BWebBrowser.post and then hands the final hyperlink to
     * the UI thread with invokeLater. Nothing happens if there is no WbShell, no active ord, or
     * the JS value does not convert to a string. The target is BOrd.make(activeOrd, hyperlinkOrd),
     * so a relative JS ord is resolved against whatever the shell is showing.
     */
    private void browserCalledHyperlink(Object jsOrd) {
      withWebWidgetNow(w -> {
        BWebBrowser.post(w.getBrowser(), () -> {
          // Resolve the hyperlink ord relative to the active ord of the Workbench
          BWbShell shell = BWbShell.getWbShell(w);
          if (shell == null) {
            return;
          }

          BOrd activeOrd = shell.getActiveOrd();
          if (activeOrd == null) {
            return;
          }

          w.getBrowser().fromJsToString(jsOrd)
            .ifPresent(hyperlinkOrd -> {
              BOrd ord = BOrd.make(activeOrd, hyperlinkOrd);
              BWidget.invokeLater(() -> shell.hyperlink(ord));
            });
        });
      });
    }

    /**
     * Trims all cached Px includes before invoking the shell's refresh command, so the refreshed
     * view does not reuse them. Runs on the UI thread and does nothing outside a WbShell.
     */
    private void browserCalledReload() {
      withWebWidgetLater(w -> {
        BWbShell shell = BWbShell.getWbShell(w);
        if (shell != null) {
          PxIncludeManager.trimAll();
          shell.getRefreshCommand().invoke();
        }
      });
    }

    /**
     * Walks binder, then base target, then ord. A null at any step, or a collected widget, makes
     * the result null.
     */
    private String browserCalledGetBaseOrd() {
      return fromWebWidget(w -> {
        Binder binder = WbUtil.getBinder(w);
        if (binder != null) {
          OrdTarget base = binder.getBase();
          if (base != null) {
            BOrd ord = base.getOrd();
            if (ord != null) {
              return ord.toString();
            }
          }
        }
        return null;
      }, null);
    }

    /**
     * Returns the nav ord of the session of the widget's current value, or null if there is no
     * session.
     */
    private String browserCalledGetSessionOrd() {
      return fromWebWidget(w -> {
        BISession session = w.getCurrentValueSession();
        if (session != null) {
          return session.getNavOrd().toString();
        }
        return null;
      }, null);
    }

    /**
     * Returns "" rather than null when the widget is gone.
     */
    private String browserCalledListViews(Object jsOrd) {
      return fromWebWidget(w -> w.listViews(jsOrd), "");
    }
  }

  // Workbench container

  public class WbContainer {
    /**
     * Builds a RequireJS script that loads the module by jsId and unwraps an ES module default
     * export. It constructs the widget with its module and type name and passes params.toString()
     * directly as a JS object literal to window.wbContainer.initialize. When the dependency graph
     * is not empty, the call is wrapped in a built-file require script so those dependencies load
     * first. The script runs asynchronously, so initialize failures reach only the browser
     * console.
     */
    public void initialize(JsInfo jsInfo, TypeInfo widgetTypeInfo, JSONObject params) {
      withWebWidgetNow(w -> {
        String initCall = "require(['" + jsInfo.getJsId() + "'], function (Widget) {\n" +
                          "  if (Widget.__esModule) { Widget = Widget.default || Widget; }\n" +
                          "  var widget = new Widget('" + widgetTypeInfo.getModuleName() + "', '" + widgetTypeInfo.getTypeName() + "');\n" +
                          "  window.wbContainer.initialize(widget, " + params + ")\n" +
                          "    .catch(function (err) {\n" +
                          "      console.error('wbContainer failed to initialize');\n" +
                          "      console.error(err);\n" +
                          "    });\n" +
                          "});";

        String script = initCall;
        BIWebResource.DependencyGraph deps = jsInfo.resolveDependencies();
        if (!deps.isEmpty()) {
          script = RequireJsUtil.wrapInBuiltfileRequireScript(initCall, deps);
        }

        if (LOG.isLoggable(LIFECYCLE_LEVEL)) {
          w.log(LIFECYCLE_LEVEL, "initialize() script:\n" + script);
        }

        w.getBrowser().executeScriptAsync(script);
      });
    }

    /**
     * If window.wbContainer is missing or JS null, or the call throws, onUxWidgetDeactivated is
     * invoked directly. Deactivation therefore still happens on the Java side.
     */
    public void callDeactivate() {
      withWebWidgetNow(w -> {
        try {
          IJs container = getWbContainer(w);
          if ((container == null) || container.isNull()) {
            w.onUxWidgetDeactivated();
          } else {
            if (LOG.isLoggable(LIFECYCLE_LEVEL)) {
              w.log(LIFECYCLE_LEVEL, "Called JS function wbContainer.deactivate()");
            }
            container.call("deactivate");
          }
        } catch (Throwable e) {
          if (LOG.isLoggable(LIFECYCLE_LEVEL)) {
            w.log(LIFECYCLE_LEVEL, "Cannot deactivate", e);
          }
          w.onUxWidgetDeactivated();
        }
      });
    }

    /**
     * Coordinates and the nav nodes JSON string are passed through unchanged. There is no null
     * check on the container here, unlike callDeactivate and callSave.
     */
    public void callDragover(double x, double y, String navNodesJson) {
      withWebWidgetNow(w -> {
        if (LOG.isLoggable(NOISE_LEVEL)) {
          w.log(NOISE_LEVEL, "Called JS function wbContainer.dragover(" + x + ", " + y + ", " + navNodesJson + ')');
        }
        getWbContainer(w).call("dragover", x, y, navNodesJson);
      });
    }

    public void callDrop(double x, double y, String navNodesJson) {
      withWebWidgetNow(w -> {
        if (LOG.isLoggable(NOISE_LEVEL)) {
          w.log(NOISE_LEVEL, "Called JS function wbContainer.drop(" + x + ", " + y + ", " + navNodesJson + ')');
        }
        getWbContainer(w).call("drop", x, y, navNodesJson);
      });
    }

    /**
     * Passes the ord to JS as a plain string for the container to resolve.
     */
    public void callLoad(String ordStr) {
      withWebWidgetNow(w -> {
        if (LOG.isLoggable(LIFECYCLE_LEVEL)) {
          w.log(LIFECYCLE_LEVEL, "Called JS function wbContainer.load()");
        }
        getWbContainer(w).call("load", ordStr);
      });
    }

    /**
     * With no container, the save counts as successful and onUxWidgetSave runs directly. Any
     * throwable is reported as a save failure with its message, which may be null.
     */
    public void callSave() {
      withWebWidgetNow(w -> {
        try {
          IJs container = getWbContainer(w);
          if ((container == null) || container.isNull()) {
            w.onUxWidgetSave();
          } else {
            if (LOG.isLoggable(LIFECYCLE_LEVEL)) {
              w.log(LIFECYCLE_LEVEL, "Called JS function wbContainer.save()");
            }
            container.call("save");
          }
        } catch (Throwable e) {
          w.onUxWidgetSaveFail(e.getMessage());
        }
      });
    }

    /**
     * The map is serialized to a JSON string first, so JS receives a string, not an object.
     */
    public void callUpdateProperties(Map<String, Object> newProps) {
      withWebWidgetNow(w -> {
        String json = toJsonStr(newProps);
        if (LOG.isLoggable(INTEROP_LEVEL)) {
          w.log(INTEROP_LEVEL, "Called JS function wbContainer.updateProperties(" + json + ')');
        }
        getWbContainer(w).call("updateProperties", json);
      });
    }

    /**
     * The exporter is marshalled to a BSON string, and the JS result is resolved with a timeout of
     * 50000L. A missing container or a null, JS-null or empty result yields null, and so does any
     * exception, which is logged at INTEROP_LEVEL. Otherwise the string is unmarshalled back into
     * a BExporter, so callers must treat null as "no update".
     */
    public BExporter updateTransformOptions(BExporter e) {
      return fromWebWidget(w -> {
              try {
                IJs container = getWbContainer(w);
                if (container == null || container.isNull()) {
                  return null;
                }

                IJs resolvedResult = container.call("updateTransformOptions", BsonEncoderPlugin.marshal(e));

                IJs result = resolvedResult.resolve(50000L);
                if (result == null || result.isNull()) {
                  return null;
                }

                String stringResult = result.toString();
                if (stringResult.isEmpty()) {
                  return null;
                }

                return (BExporter) BsonDecoderPlugin.unmarshal(stringResult, null);
              } catch (Exception ex) {
                w.log(INTEROP_LEVEL, "Problem with updating updateTransformOptions", ex);
                return null;
              }
            }, null
      );
    }

    /**
     * Logs the time since construction, then starts the interval that browserCalledInitialized
     * reports.
     */
    private void browserCalledInitializing() {
      withWebWidgetNow(w -> {
        if (profileLoggable()) {
          profileLog(w, "initializing(): -> " + BRelTime.make(Clock.ticks() - startTicks));
        }
        initTicks = Clock.ticks();
        w.onUxWidgetInitializing();
      });
    }

    private void browserCalledInitialized() {
      withWebWidgetNow(w -> {
        // loadTicks is set before logging, so the interval that browserCalledLoaded reports does
        // not include this logging. Chain: startTicks to initializing, initTicks to initialized,
        // loadTicks to loaded.
        loadTicks = Clock.ticks();
        if (profileLoggable()) {
          profileLog(w, "initialized(): -> " + BRelTime.make(Clock.ticks() - initTicks));
        }
        w.onUxWidgetInitialized();
      });
    }

    private void browserCalledLoaded() {
      withWebWidgetNow(w -> {
        if (profileLoggable()) {
          // Also logs the ord of the current value, so each load time can be matched to its
          // target.
          profileLog(w, "loaded(): -> " + BRelTime.make(Clock.ticks() - loadTicks) + " (" + w.findOrd(w.getCurrentValue()) + ')');
        }
        w.onUxWidgetLoaded();
      });
    }

    private void browserCalledError(Object err) {
      withWebWidgetNow(w -> {
        w.onUxWidgetError(err);
      });
    }

    /**
     * Unlike Env.browserCalledHyperlink, the ord is used as an absolute ord and the hyperlink runs
     * on the calling thread.
     */
    private void browserCalledHyperlink(Object jsOrd) {
      withWebWidgetNow(w -> {
        BWbShell shell = BWbShell.getWbShell(w);
        if (shell != null) {
          w.getBrowser().fromJsToString(jsOrd)
            .ifPresent(ord -> {
              shell.hyperlink(BOrd.make(ord));
            });
        }
      });
    }

    private void browserCalledBuildCommands(Object data) {
      withWebWidgetNow(w -> {
        w.buildCommands(data);
      });
    }

    /**
     * Deferred to the UI thread. The string is parsed into a JSONObject there, so malformed JSON
     * throws inside the deferred task, not in the browser callback.
     */
    private void browserCalledUpdateCommand(Object jsCmd) {
      withWebWidgetLater(w -> {
        w.getBrowser().fromJsToString(jsCmd)
          .ifPresent(json -> {
            w.updateCommand(new JSONObject(json));
          });
      });
    }

    /**
     * Modified-state changes are deferred to the UI thread, so they apply in the order JS sends
     * them.
     */
    private void browserCalledSetModified() {
      withWebWidgetLater(w -> {
        w.onUxWidgetSetModified();
      });
    }

    private void browserCalledClearModified() {
      withWebWidgetLater(w -> {
        w.clearModified();
      });
    }

    private void browserCalledSaveOk() {
      withWebWidgetNow(w -> {
        w.onUxWidgetSave();
      });
    }

    /**
     * err is passed straight to the widget's failure handler, as callSave does with an exception
     * message.
     */
    private void browserCalledSaveFail(String err) {
      withWebWidgetNow(w -> {
        w.onUxWidgetSaveFail(err);
      });
    }

    /**
     * Invokes the shell's save command on the UI thread, finding the shell with
     * BrowserUtil.findWbShell; it does nothing if no shell is found.
     */
    private void browserCalledSave() {
      withWebWidgetLater(w -> {
        BWbShell shell = BrowserUtil.findWbShell(w);
        if (shell != null) {
          shell.getSaveCommand().invoke();
        }
      });
    }

    private void browserCalledDeactivated() {
      withWebWidgetNow(w -> {
        w.onUxWidgetDeactivated();
      });
    }

    /**
     * Only records a timestamp and never touches the widget, so it works even after the widget has
     * been collected.
     */
    private void browserCalledDestroying() {
      destroyTicks = Clock.ticks();
    }

    private void browserCalledDestroyed() {
      // Needs the widget only to build the log id; if the widget is gone, the duration is not
      // logged.
      if (profileLoggable()) {
        withWebWidgetNow(w -> {
          profileLog(w, "destroyed(): -> " + BRelTime.make(Clock.ticks() - destroyTicks));
        });
      }
    }

    /**
     * Returns "" when the widget is gone.
     */
    private String browserCalledSyncProperties(Object jsProps) {
      return fromWebWidget(w -> w.syncProperties(jsProps), "");
    }

    private String browserCalledGetProperties() {
      return fromWebWidget(w -> w.getWebProperties(), "");
    }

    private void browserCalledPropertyChanged(String name, Object value) {
      // The value is converted to a string immediately on the calling thread, so the deferred task
      // holds only a String. A null value throws here.
      String valueStr = value.toString();
      withWebWidgetLater(w -> {
        WebProperty.setProperty(w, name, valueStr);
      });
    }

    /**
     * Unlike browserCalledPropertyChanged, the metadata object itself is passed to the UI thread
     * unconverted.
     */
    private void browserCalledMetadataChanged(String name, Object metaData) {
      withWebWidgetLater(w -> {
        WebProperty.setFacets(w, name, metaData);
      });
    }

    private void browserCalledSendBox(String data) {
      withWebWidgetNow(w -> {
        w.sendBox(data);
      });
    }

    /**
     * Both host lookups return "" when the widget is gone.
     */
    private String browserCalledGetHostOrd() {
      return fromWebWidget(w -> w.getHostOrd(), "");
    }

    private String browserCalledGetSessionOrdInHost() {
      return fromWebWidget(w -> w.getSessionOrdInHost(), "");
    }

    private void browserCalledSetServerSessionId(String id) {
      withWebWidgetNow(w -> {
        w.setServerSessionId(id);
      });
    }

    /**
     * Expects JSON with x, y, modifiers and drag, where drag is itself a JSON string holding mime
     * and data. Only the "niagara/navnodes" mime is handled. Each node with an ord is resolved
     * against the widget's session and cast to BComponent, and if no component results, no drag
     * starts. Cursor offsets are the tree expander width plus 4, so a width of 12 gives 16. The
     * point is translated from transfer-widget coordinates to shell coordinates before the mouse
     * event is built.
     */
    private void browserCalledStartDrag(String json) {
      withWebWidgetLater(w -> {
        BObject base = (BObject)w.findSession();
        JSONObject obj = new JSONObject(json);
        double x = obj.getDouble("x");
        double y = obj.getDouble("y");
        int modifiers = obj.getInt("modifiers");
        JSONObject dragData = new JSONObject(JSONUtil.getString(obj, "drag"));
        String mimeType = JSONUtil.getString(dragData, "mime");
        ArrayList<BComponent> compList = new ArrayList<>();
        if ("niagara/navnodes".equals(mimeType)) {
          JSONArray array = dragData.getJSONArray("data");
          for (int i = 0; i < array.length(); i++) {
            JSONObject navNode = (JSONObject)array.get(i);
            if (navNode.has("ord")) {
              BComponent c = (BComponent)BOrd.make(JSONUtil.getString(navNode, "ord")).get(base);
              compList.add(c);
            }
          }
        }

        if (!compList.isEmpty()) {
          BComponent[] comps = compList.toArray(EMPTY_COMPONENT_ARRAY);
          TransferEnvelope envelope = TransferEnvelope.make(new Mark(comps));
          SimpleDragRenderer dragRenderer = new SimpleDragRenderer(comps);
          dragRenderer.font = Theme.tree().getFont(w);
          dragRenderer.xCursorOffset = Theme.tree().getExpanderWidth() + 4;
          dragRenderer.yCursorOffset = Theme.tree().getExpanderWidth() + 4;
          BTransferWidget transferWidget = w.getBrowser().getTransferWidget();
          TransferContext cx = transferWidget.makeTransferContext(envelope);
          BWidgetShell shell = w.getShell();
          if (shell != null) {
            Point pt = new Point(x, y);
            pt = shell.translateFromChild(transferWidget, pt);
            BMouseEvent event = new BMouseEvent(511, transferWidget, modifiers, pt.x, pt.y, 0, false);
            transferWidget.startDrag(event, cx, dragRenderer);
          }
        }
      });
    }

    /**
     * Tells the widget whether JS handled the last drag event.
     */
    private void browserCalledDragCallback(boolean eventWasProcessed) {
      withWebWidgetNow(w -> {
        w.onJsDragEvent(eventWasProcessed);
      });
    }

    /**
     * The bar counts as visible when the shell profile builds no toolbar, or when the widget is
     * not in a view tab. For example, a widget in a view tab whose profile does build a toolbar
     * gets false. Also returns false if the widget is gone.
     */
    private boolean browserCalledIsCommandBarVisible() {
      return fromWebWidget(w -> {
        BWbShell shell = BrowserUtil.findWbShell(w);
        return (shell != null && shell.getProfile().makeToolBar() == null) || !w.isInViewTab();
      }, false);
    }

    /**
     * Does not use the widget, so it works after collection; any lookup failure returns "".
     */
    private String browserCalledGetLexicon(String moduleName, String lang) {
      try {
        return BLexiconRpc.getLexicon(moduleName, lang, BFacets.DEFAULT).toString();
      } catch (Exception ex) {
        return "";
      }
    }

    /**
     * The sound name is passed through; both sound calls run on the calling thread.
     */
    private void browserCalledPlaySound(String sound) {
      withWebWidgetNow(w -> {
        w.playSound(sound);
      });
    }

    private void browserCalledStopSound(String sound) {
      withWebWidgetNow(w -> {
        w.stopSound(sound);
      });
    }
  }

  // workbench UxWidget

  public class UxWidget {
    /**
     * Looks up the command group of window.wbWidget, then the command by id; returns null if the
     * widget is gone.
     */
    public IJs findCommand(int cmdId) {
      return fromWebWidget(w -> {
        return getUxWidget(w).call("getCommandGroup").call("findCommand", cmdId);
      }, null);
    }

    /**
     * Slot-path escaping is removed before the name goes to JS, so "my$20prop" becomes "my prop".
     */
    public void setPropertyValue(String propName, Object propValue, Object options) {
      withWebWidgetNow(w -> {
        getUxWidget(w).call("properties").call("setValue", SlotPath.unescape(propName), propValue, options);
      });
    }

    /**
     * Uses the same unescaping as setPropertyValue, so metadata and values address the same JS
     * property name.
     */
    public void setPropertyMetadata(String propName, Object metadata, Object options) {
      withWebWidgetNow(w -> {
        getUxWidget(w).call("properties").call("setMetadata", SlotPath.unescape(propName), metadata, options);
      });
    }
  }

  // browser BajaScript socket

  public class WebSocket {
    /**
     * Messages are forwarded only when window.wbSocket is a JS object; anything that arrives
     * before the socket exists is dropped.
     */
    public void handleMessage(String msg) {
      withWebWidgetNow(w -> {
        IJs wbSocket = getBajaScriptWebSocket(w);
        if (wbSocket.isObject()) {
          wbSocket.call("onMessageStr", msg);
        }
      });
    }
  }

  // browser

  public class Browser {
    public String getLocationHref() {
      // Runs synchronously and returns "" when the widget is gone.
      return fromWebWidget(w -> w.getBrowser().executeScript("window.location.href").toString(), "");
    }

    /**
     * Reports that the Browser has fully loaded the document.
     */
    public void ready() {
      withWebWidgetNow(w -> {
        if (LOG.isLoggable(INTEROP_LEVEL)) {
          w.log(INTEROP_LEVEL, "Browser has loaded document");
        }

        // The script sets wbHasLoaded first so page code that runs later can see that loading
        // finished, and it calls wbLoaded only if the page has defined it. With DEBUG_DELAY, the
        // call is deferred by 5000 ms.
        String wbLoaded = "window.wbLoaded();";
        if (BWebWidget.DEBUG_DELAY) {
          wbLoaded = "setTimeout(wbLoaded, 5000);";
        }

        w.getBrowser().executeScriptAsync(
          "(function () {" +
          "window.wbHasLoaded = true;" +
          "if (typeof window.wbLoaded === 'function') {" +
          wbLoaded +
          '}' +
          "}());"
        );
      });
    }
  }

  /**
   * Each accessor returns the same instance every time, created when this object was constructed.
   */
  public Env env() {return env;}

  public WbContainer wbContainer() {return wbContainer;}

  public UxWidget uxWidget() {return uxWidget;}

  public WebSocket bajaScriptWebSocket() {return webSocket;}

  public Browser browser() {return browser;}

  ////////////////////////////////////////////////////////////////////////////////////////
  // Registration and JS access convenience methods
  ////////////////////////////////////////////////////////////////////////////////////////

  private void registerRunnable(BWebBrowser browser, String name, Runnable runnable, Level logLevel) {
    // When logging applies, the wrapper also skips the call entirely if the widget has been
    // collected; the unwrapped runnable is registered as is. The same holds for the consumer,
    // bi-consumer, function, bi-function and supplier variants below.
    Runnable toRegister = runnable;
    if (LOG.isLoggable(logLevel)) {
      toRegister = () -> withWebWidgetNow(w -> {
        w.log(logLevel, "Browser called " + name);
        runnable.run();
      });
    }

    browser.register(name, toRegister);
  }

  private <T> void registerConsumer(BWebBrowser browser, String name, Consumer<T> consumer, Level logLevel) {
    // The logged argument is the raw value passed from JS, formatted with its toString.
    Consumer<T> toRegister = consumer;
    if (LOG.isLoggable(logLevel)) {
      toRegister = arg -> withWebWidgetNow(w -> {
        w.log(logLevel, "Browser called " + name + " with argument " + arg);
        consumer.accept(arg);
      });
    }

    browser.registerConsumer(name, toRegister);
  }

  private <T, U> void registerBiConsumer(BWebBrowser browser, String name, BiConsumer<T, U> biConsumer, Level logLevel) {
    // Both arguments are logged together in one bracketed list.
    BiConsumer<T, U> toRegister = biConsumer;
    if (LOG.isLoggable(logLevel)) {
      toRegister = (arg1, arg2) -> withWebWidgetNow(w -> {
        w.log(logLevel, "Browser called " + name + " with arguments [" + arg1 + ", " + arg2 + ']');
        biConsumer.accept(arg1, arg2);
      });
    }

    browser.registerBiConsumer(name, toRegister);
  }

  private <T, R> void registerFunction(BWebBrowser browser, String name, Function<T, R> function, Level logLevel) {
    // The result is computed before logging so it can be logged. If the widget is gone, the
    // wrapper returns null, not the default the wrapped method would use, such as "".
    Function<T, R> toRegister = function;
    if (LOG.isLoggable(logLevel)) {
      toRegister = arg -> fromWebWidget(w -> {
        R result = function.apply(arg);
        w.log(logLevel, "Browser called " + name + " with argument " + arg + ", returning " + result);
        return result;
      }, null);
    }

    browser.registerFunction(name, toRegister);
  }

  private <T, U, R> void registerBiFunction(BWebBrowser browser, String name, BiFunction<T, U, R> biFunction, Level logLevel) {
    // Like registerFunction, this returns null when the widget has been collected.
    BiFunction<T, U, R> toRegister = biFunction;
    if (LOG.isLoggable(logLevel)) {
      toRegister = (arg1, arg2) -> fromWebWidget(w -> {
        R result = biFunction.apply(arg1, arg2);
        w.log(logLevel, "Browser called " + name + " with arguments [" + arg1 + ", " + arg2 + "], returning " + result);
        return result;
      }, null);
    }

    browser.registerBiFunction(name, toRegister);
  }

  private <R> void registerSupplier(BWebBrowser browser, String name, Supplier<R> supplier, Level logLevel) {
    // The supplier runs inside fromWebWidget, so the log line includes its result.
    Supplier<R> toRegister = supplier;
    if (LOG.isLoggable(logLevel)) {
      toRegister = () -> fromWebWidget(w -> {
        R result = supplier.get();
        w.log(logLevel, "Browser called " + name + ", returning " + result);
        return result;
      }, null);
    }

    browser.registerSupplier(name, toRegister);
  }

  /**
   * Runs on the calling thread; the consumer is skipped when the widget has been collected.
   */
  private void withWebWidgetNow(Consumer<BWebWidget> consumer) {
    BWebWidget w = webWidgetRef.get();
    if (w != null) {
      consumer.accept(w);
    }
  }

  private void withWebWidgetLater(Consumer<BWebWidget> consumer) {
    // The weak reference is checked when the task runs on the UI thread, not when it is queued.
    BWidget.invokeLater(() -> withWebWidgetNow(consumer));
  }

  /**
   * Returns def without calling the function once the widget has been collected.
   */
  private <T> T fromWebWidget(Function<BWebWidget, T> function, T def) {
    BWebWidget w = webWidgetRef.get();
    if (w != null) {
      return function.apply(w);
    }
    return def;
  }

  private static IJs getWbContainer(BWebWidget w) {
    // The global is evaluated again on every call, with no caching, so a container replaced in JS
    // is picked up.
    return w.getBrowser().executeScript("window.wbContainer");
  }

  private static IJs getUxWidget(BWebWidget w) {
    return w.getBrowser().executeScript("window.wbWidget");
  }

  private static IJs getBajaScriptWebSocket(BWebWidget w) {
    return w.getBrowser().executeScript("window.wbSocket");
  }

  private static String toJsonStr(Map<String, Object> map) {
    JSONObject obj = new JSONObject();
    // Each entry is copied into a new JSONObject, so keys follow JSONObject's rules, with a later
    // duplicate overwriting an earlier one.
    map.keySet().iterator().forEachRemaining(name -> obj.put(name, map.get(name)));
    return obj.toString();
  }

  ////////////////////////////////////////////////////////////////
  // Profiling
  ////////////////////////////////////////////////////////////////

  private static void profileLog(BWebWidget w, String msg) {
    // Prefixes each message with the widget id, so output from several widgets can be told apart.
    PROFILE_LOG.log(PROFILE_LEVEL, id(w) + ": " + msg);
  }

  private static boolean profileLoggable() {
    return PROFILE_LOG.isLoggable(PROFILE_LEVEL);
  }

  private static String id(BWebWidget w) {
    // Combines the hex identity hash with the widget's JS name; for identity hash 0x1a2b, the id
    // starts with "1a2b(".
    return Integer.toHexString(System.identityHashCode(w)) + '(' + w.getJs() + ')';
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  public final static BComponent[] EMPTY_COMPONENT_ARRAY = new BComponent[0];

  /**
   * Shares the widget's logger, so levels set on BWebWidget.log control all interop logging here.
   */
  private static final Logger LOG = BWebWidget.log;
  private static final Logger PROFILE_LOG = BWebBrowser.profileLog;

  /**
   * Coarsest to finest: lifecycle events, then interop calls, then high-frequency noise.
   */
  private static final Level LIFECYCLE_LEVEL  = Level.FINE;
  private static final Level INTEROP_LEVEL    = Level.FINER;
  private static final Level NOISE_LEVEL      = Level.FINEST;
  private static final Level PROFILE_LEVEL    = Level.FINE;
  private static final Level CONSOLE_LEVEL    = Level.FINE;

  /**
   * All widget access goes through this reference, so a collected widget turns most calls into
   * no-ops.
   */
  private final WeakReference<BWebWidget> webWidgetRef;
  private final Env env = new Env();
  private final WbContainer wbContainer = new WbContainer();
  private final UxWidget uxWidget = new UxWidget();
  private final WebSocket webSocket = new WebSocket();
  private final Browser browser = new Browser();

  /**
   * The tick fields are volatile so a value written in one callback is visible when a later
   * callback on another thread reads it.
   */
  private final long startTicks;
  private volatile long initTicks;
  private volatile long loadTicks;
  private volatile long destroyTicks;

  /**
   * Read once at class load, with privileges. It defaults to "true", and any value other than
   * exactly "true" turns the box-over-fox entry points off.
   */
  private static final boolean BOX_OVER_FOX = "true".equals(AccessController.doPrivileged(
    (PrivilegedAction<String>)() -> System.getProperty("niagara.webwidget.boxfox", "true")
  ));

}
