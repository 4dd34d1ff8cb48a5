/*
 * Bridges a JavaFX web page's console.log and console.error calls into Java. init binds a new
 * instance by registering two consumers on the browser implementation and then queuing a script
 * that replaces the page's log and error with calls to window functions of the same names. Each
 * call becomes an FxConsoleEvent holding the JavaScript value converted to a string. That event is
 * logged to BWebBrowser.consoleLog when the webBrowser.console system property is true, then
 * passed to each registered handler. Handlers live in a HashSet, so registering one twice keeps a
 * single entry.
 */
package com.tridium.workbench.web.browser.fx.interop;

import com.tridium.workbench.web.browser.BWebBrowser;
import com.tridium.workbench.web.browser.fx.BFxWebBrowserImpl;
import com.tridium.workbench.web.browser.interop.ConsoleEventHandler;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

import netscape.javascript.JSObject;

public class Console {

    /**
      * Private constructor, use init().
      */
    private Console() {
    }

/**
     * Creates a Console bound to the given browser implementation.
     */
    public static Console init(BFxWebBrowserImpl impl)
    {
        Console c = new Console();
        // The consumers are registered before the script is queued, so the replaced console
        // functions have named targets to call.
        c.bind(impl);
        return c;
    }

    private void bind(BFxWebBrowserImpl impl) {
        // Route console events through the console event handler.
        impl.registerConsumer(CONSOLE_LOG, o -> onConsoleEvent(new FxConsoleEvent(o, false)));
        // The error flag chosen here decides the log level later, with true giving SEVERE and
        // false giving INFO.
        impl.registerConsumer(CONSOLE_ERROR, o -> onConsoleEvent(new FxConsoleEvent(o, true)));
        // Overrides log and error on the page's console, leaving its other methods such as warn
        // and info in place.
        impl.executeScriptAsync(
            "(function () {" +
                "  var c = window.console || (window.console = {});" +
                "  c.log = function (msg) { " +
                "      window." + CONSOLE_LOG + "(msg);" +
                "  };" +
                "  c.error = function (msg) { " +
                "      window." + CONSOLE_ERROR + "(msg);" +
                "  };" +
            "}());");
    }

    /**
     * The same instance added twice is stored once, because the handlers are kept in a set.
     */
    public void registerConsoleEventHandler(ConsoleEventHandler eventHandler) {
        consoleEventHandlers.add(eventHandler);
    }

    /**
     * Removing a handler that was never registered leaves the set unchanged.
     */
    public void removeConsoleEventHandler(ConsoleEventHandler eventHandler) {
        consoleEventHandlers.remove(eventHandler);
    }

    /////////////////////////////////////////////////////////////////
    // private implementation
    /////////////////////////////////////////////////////////////////

    private void onConsoleEvent(ConsoleEventHandler.ConsoleEvent event) {
        // The flag is read once, when the class is loaded, so changing the property afterwards has
        // no effect.
        if (WEBBROWSER_CONSOLE) {
            Level level = event.isError() ? Level.SEVERE : Level.INFO;
            BWebBrowser.consoleLog.log(level, event.getMessage());
        }

        // A HashSet gives no fixed order, so handlers must not rely on being called before or
        // after one another.
        for (final ConsoleEventHandler eventHandler : consoleEventHandlers) {
            eventHandler.onEvent(event);
        }
    }

    /**
     * A plain Java value such as a String uses its toString, and null becomes "null". A JavaScript
     * Error becomes its message plus stack, and any other JavaScript object becomes JSON indented
     * by two spaces.
     */
    private static String jsObjectToString(Object o) {
        if (o instanceof JSObject)
        {
            JSObject js = (JSObject) o;

            // The instanceof test runs inside the page, and its result comes back as a Boolean.
            if ((Boolean) js.eval("this instanceof Error"))
            {
                return jsErrorToString(js);
            }

            return jsonStringify(js);
        }

        return o == null ? "null" : o.toString();
    }

    private static String jsErrorToString(JSObject error) {
        Object message = error.getMember("message");
        Object stack = error.getMember("stack");

        // Fall back to the Java stack trace when there is no JavaScript stack
        if (!isDefined(stack))
        {
            // A member named javaStackTrace is tried when the error has no usable stack member.
            stack = error.getMember("javaStackTrace");
        }

        if (isDefined(stack))
        {
            // For example, message "boom" with stack "at f" gives "boom", a newline, then "Stack
            // trace: at f".
            return (message + "\n" + "Stack trace: " + stack);
        }

        // Without any stack, the whole error object is serialized instead of only its message.
        return jsonStringify(error);
    }

    private static String jsonStringify(JSObject js) {
        return js.eval("JSON.stringify(this, null, 2)").toString();
    }

    private static boolean isDefined(Object o) {
        // JSObject.getMember reports a missing member as the string "undefined", so both that
        // string and null count as absent.
        return o != null && !"undefined".equals(o);
    }

    private static class FxConsoleEvent implements ConsoleEventHandler.ConsoleEvent {
        private FxConsoleEvent(Object jsObject, boolean isError) {
            // The conversion runs once, at construction, so every handler sees the same message
            // string.
            this.message = jsObjectToString(jsObject);
            this.isError = isError;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public boolean isError() {
            return isError;
        }

        private final String message;
        private final boolean isError;
    }

    /////////////////////////////////////////////////////////////////
    // fields
    /////////////////////////////////////////////////////////////////

    private final Set<ConsoleEventHandler> consoleEventHandlers = new HashSet<>();

    // Console output for the underlying browser.
    // Enabled with:  -DwebBrowser.console=true
    private static final boolean WEBBROWSER_CONSOLE = AccessController.doPrivileged((PrivilegedAction<Boolean>) () -> Boolean.getBoolean("webBrowser.console"));

    /**
     * These names must match the window functions that the script in bind calls.
     */
    private static final String CONSOLE_LOG   = "console_log";
    private static final String CONSOLE_ERROR = "console_error";
}
