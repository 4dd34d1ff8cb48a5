package com.tridium.jx.browser;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.SavePasswordCallback;
import com.teamdev.jxbrowser.browser.callback.UpdatePasswordCallback;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.HttpStatus;
import com.teamdev.jxbrowser.net.Network;
import com.teamdev.jxbrowser.net.UrlRequestJob;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;
import com.teamdev.jxbrowser.net.callback.ReceiveHeadersCallback;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility Class enclosing methods and helpers
 * specific to our intercepted requests
 */
public final class JxBrowserUtil
{

  public static final String WORKBENCH_HOST = "https://workbench";

  private static final String NUMBER_REGEX = "\\d+";
  private static final Pattern NUMBER_PATTERN = Pattern.compile(NUMBER_REGEX);
  private static final Logger log = Logger.getLogger("webBrowser");

  /**
   * HSTS stays on unless the property is set to something other than "true"; any other value,
   * including "TRUE", turns it off.
   */
  static final boolean ENABLE_HSTS =
    AccessController.doPrivileged((PrivilegedAction<String>)() -> System.getProperty("niagara.jxbrowser.enableHsts", "true")).equals("true");

  /**
   * Allows remote debugging via Chromium browsers, by default at the following url: http://127.0.0.1:9223
   */
  final static String REMOTE_DEBUGGING_HOST = "127.0.0.1";
  /**
   * Not final: findDynamicDebugPort may move this forward by up to 29 ports.
   */
  static int REMOTE_DEBUGGING_PORT =
    AccessController.doPrivileged((PrivilegedAction<Integer>)() -> Integer.getInteger("niagara.jxbrowser.remoteDebuggingPort", 9223));

  //remembers if we've looked
  static boolean lookedForDynamicPort = false;

  // off unless the system property is set
  final static boolean DYNAMIC_DEBUG_PORT =
    AccessController.doPrivileged((PrivilegedAction<Boolean>)() -> Boolean.getBoolean("niagara.jxbrowser.dynamicDebuggingPort"));

  /////////////////////////////////////////////////////////////////
  // CONSTRUCTOR
  /////////////////////////////////////////////////////////////////

  private JxBrowserUtil()
  {
  }

  /////////////////////////////////////////////////////////////////
  // Callback helper
  /////////////////////////////////////////////////////////////////

  public static InterceptUrlRequestCallback.Response sendContent(byte[] bytes, String mimeType, InterceptUrlRequestCallback.Params params)
  {
    // The Content-Type header goes on the job options before any bytes are written; complete()
    // must follow write() or the request never finishes.
    UrlRequestJob job = params.newUrlRequestJob(
      UrlRequestJob.Options.newBuilder(HttpStatus.OK)
        .addHttpHeader(HttpHeader.of("Content-Type", mimeType))
        .build());
    job.write(bytes);
    job.complete();
    return InterceptUrlRequestCallback.Response.intercept(job);
  }

  public static InterceptUrlRequestCallback.Response sendHtml(String content, InterceptUrlRequestCallback.Params params)
  {
    return sendContent(content.getBytes(StandardCharsets.UTF_8), "text/html", params);
  }

  /**
   * Send a "content-less" response having only a status code, such as a 404.
   *
   * @param status   the HttpStatus.
   * @param params   the params received in an interceptor
   * @return the response
   */
  public static InterceptUrlRequestCallback.Response sendStatus(HttpStatus status, InterceptUrlRequestCallback.Params params)
  {
    // No body is written; the job is completed at once so the browser gets only the status.
    UrlRequestJob job = params.newUrlRequestJob(UrlRequestJob.Options.newBuilder(status).build());
    job.complete();
    return InterceptUrlRequestCallback.Response.intercept(job);
  }

  public static boolean isEmptyLocation(String location)
  {
    // Null, empty, about:blank and any page under the workbench host all count as having no real
    // location.
    return (location == null || location.isEmpty() || "about:blank".equals(location) ||
      location.startsWith("https://workbench"));
  }

  /////////////////////////////////////////////////////////////////
  //  Stored passwords
  //
  //  Configure the browser so that passwords should never be stored.
  /////////////////////////////////////////////////////////////////

  /**
   * Clears the password store and configures the browser to never save
   * or update passwords.
   *
   * @param browser a newly created browser (before any calls to navigate)
   */
  public static void configureStoredPasswordSupport(Browser browser)
  {
    // Must run before the first navigation so no stored credential is offered and none is saved
    // afterwards.
    browser.profile().passwordStore().clear();
    browser.set(SavePasswordCallback.class, (params, tell) -> tell.neverSave());
    browser.set(UpdatePasswordCallback.class, (params, tell) -> tell.ignore());
  }

  /////////////////////////////////////////////////////////////////
  //  HSTS
  //
  //  Unless HSTS is enabled, we set the HSTS duration to 0 in
  //  received headers, which behaves like the 'incognito' mode.
  /////////////////////////////////////////////////////////////////


  public static void registerReceiveHeadersCallback(Network network)
  {

    // With HSTS enabled no callback is installed and headers pass through untouched.
    if (ENABLE_HSTS) return;

    network.set(ReceiveHeadersCallback.class, given ->
    {
      ReceiveHeadersCallback.Params params = given;
      final List<HttpHeader> httpHeaders = getOverriddenHeaders(params.httpHeaders());
      // Null means no Strict-Transport-Security header had a non-zero max-age, so the original
      // headers proceed.
      if (httpHeaders == null)
      {
        return ReceiveHeadersCallback.Response.proceed();
      }
      return ReceiveHeadersCallback.Response.override(httpHeaders);
    });
  }

  /**
   * @param httpHeaderList collection of headers received from the browser
   * @return if an overridden header should be sent, returns the new collection.
   *         Otherwise returns null to indicate that no change should be made.
   */
  public static List<HttpHeader> getOverriddenHeaders(List<HttpHeader> httpHeaderList)
  {
    try
    {
      boolean strictTransportAlteration = false;

      List<HttpHeader> httpHeaders = new ArrayList<>();
      for (HttpHeader httpHeader : httpHeaderList)
      {
        // The header name is compared case-insensitively because received header names can be any
        // case.
        if (httpHeader.name().equalsIgnoreCase("Strict-Transport-Security"))
        {
          long existingMaxAge = 0;
          // Takes the first run of digits as max-age, e.g. "max-age=31536000; includeSubDomains"
          // gives 31536000.
          Matcher m = NUMBER_PATTERN.matcher(httpHeader.value());
          if (m.find()) {
            existingMaxAge = Long.parseLong(m.group());
          }
          // A header whose max-age is already 0 is dropped from the list, but on its own does not
          // trigger an override.
          if (existingMaxAge != 0)
          {
            long newMaxAge = 0;
            // Replaces the first digit run, e.g. "max-age=31536000; includeSubDomains" becomes
            // "max-age=0; includeSubDomains".
            String newValue = httpHeader.value().replaceFirst(NUMBER_REGEX, String.valueOf(newMaxAge));
            httpHeaders.add(HttpHeader.of("Strict-Transport-Security", newValue));
            strictTransportAlteration = true;
          }
        }
        else
        {
          //anything other than STS, simply include
          httpHeaders.add(httpHeader);
        }
      }
      if (!strictTransportAlteration)
      {
        return null;
      }

      return httpHeaders;

    }
    catch(Exception e)
    {
      // Any failure, such as a digit run too long for a long, leaves the headers unchanged rather
      // than breaking the response.
      log.log(Level.WARNING, "Problem with attempting to override received HttpHeaders", e);
      return null;
    }

  }

  static void enableDebug(EngineOptions.Builder engineOptionsBuilder)
  {
    // The port search must run before the port is passed to the engine and the allowed origin is
    // built.
    if (DYNAMIC_DEBUG_PORT)
    {
      findDynamicDebugPort();
    }

    engineOptionsBuilder.remoteDebuggingPort(REMOTE_DEBUGGING_PORT);

    //only accept access from the origin of our own debugger port
    engineOptionsBuilder.addSwitch("--remote-allow-origins=http://127.0.0.1:" + REMOTE_DEBUGGING_PORT);
  }

  static String getRemoteDebuggingUrl(Browser jx)
  {
    String url = AccessController.doPrivileged((PrivilegedAction<String>)() ->
       jx.devTools().remoteDebuggingUrl().orElse("")
    );

    //The debugging url may contain 'localhost'.  Safer to
    //always make this 127.0.0.1;
    url = url.replace("localhost", REMOTE_DEBUGGING_HOST);

    return url;
  }

  /**
   * Synchronized only to prevent multiple callers - shouldn't happen!
   */
  synchronized static void findDynamicDebugPort()
  {
    // The search runs at most once per process; later calls keep whatever port was chosen first.
    if (lookedForDynamicPort)
    {
      return;
    }
    lookedForDynamicPort = true;

    //start at the default value
    for (int i = 0; i < 30; i++)
    {
      int port = REMOTE_DEBUGGING_PORT + i;
      if (available(port))
      {
        REMOTE_DEBUGGING_PORT = port;
        return;
      }
    }

  }

  /**
   * @param port the port to check
   * @return true if the port is available (nothing listening)
   */
  private static boolean available(int port)
  {
    Socket s = null;
    try
    {
      // A successful connect means something listens there; any IOException, not just refusal,
      // counts as free.
      s = new Socket(REMOTE_DEBUGGING_HOST, port);
      // something is listening, it's not available
      return false;
    }
    catch (IOException e)
    {
      // nothing listening
      return true;
    }
    finally
    {
      if (s != null)
      {
        try
        {
          s.close();
        }
        catch (IOException e)
        {
          log.log(Level.WARNING, "Problem with attempting to detect dynamic port for JxBrowser debugger", e);
        }
      }
    }
  }

}
