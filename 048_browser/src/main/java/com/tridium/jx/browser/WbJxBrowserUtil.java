package com.tridium.jx.browser;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.cookie.Cookie;
import com.teamdev.jxbrowser.cookie.CookieStore;
import com.teamdev.jxbrowser.navigation.Navigation;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.HttpStatus;
import com.teamdev.jxbrowser.net.UrlRequest;
import com.teamdev.jxbrowser.net.UrlRequestJob;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;
import com.teamdev.jxbrowser.os.Environment;
import com.tridium.nre.platform.OperatingSystemEnum;
import com.tridium.web.BIWbWebFileChooserExtSupport;
import com.tridium.workbench.web.browser.BWebWidget;

import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.BajaFileUtil;
import javax.baja.file.FilePath;
import javax.baja.file.types.text.BCssFile;
import javax.baja.file.types.text.BHtmlFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.registry.ModuleInfo;
import javax.baja.security.PermissionException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.ui.BWidget;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;

/**
 * see {@code JxBrowserUtil}.  This is the same thing, but it uses Workbench specific API
 * such as {@code BIWbWebFileChooserExtSupport} to handle opening files here.
 */
public final class WbJxBrowserUtil
{
  // Intentionally private due to class having only static methods
  private WbJxBrowserUtil() { /* Nothing to do here */ }

  /**
   * This method is exclusively used to intercept requests for files contained in
   * Niagara modules and serve up the appropriate bytes that match those requests.
   * @param params to check for well-known requests
   * @return module resource, not found response, or the original request
   */
  public static InterceptUrlRequestCallback.Response loadModuleResource(InterceptUrlRequestCallback.Params params)
  {
    // Declared outside the try so the catch block can log whichever form of the URL was reached,
    // or null if reading the request itself failed.
    String url = null;
    try
    {
      UrlRequest urlRequest = params.urlRequest();
      url = urlRequest.url();

      if (url.startsWith("https://workbench/module/"))
      {
        url = url.replace("https://workbench/module/", "module://");
      }

      // Serve the file whose ord is passed as the query, using the context stored for this browser
      if (url.startsWith("https://workbench/file.html"))
      {
        URI uri = new URI(url);
        Browser browser = params.urlRequest().browser().orElse(null);
        // A browser with no stored context is refused, so file.html only serves ords for browsers
        // that registered a context; the PermissionException ends in the catch and becomes
        // NOT_FOUND.
        Context cx = BJxWebBrowserImpl.FILE_LOAD_CONTEXT_MAP.get(browser);
        if (cx == null)
        {
          throw new PermissionException();
        }

        // The whole query string is taken as the ord, so everything after the first '?' must be a
        // complete ord text.
        BOrd ord = BOrd.make(uri.getQuery());
        BIFile bifile = (BIFile) ord.get(null, cx);
        // HTML and CSS are piped through the snoop writer as text and re-encoded as UTF-8; every
        // other file type is sent as raw bytes.
        if (bifile instanceof BHtmlFile || bifile instanceof BCssFile)
        {
          try (InputStream in = bifile.getInputStream())
          {
            try (StringWriter sw = new StringWriter())
            {
              JxBrowserSnoopWriter.pipe(in, sw);
              return JxBrowserUtil.sendContent(sw.toString().getBytes(StandardCharsets.UTF_8), bifile.getMimeType(), params);
            }
          }
        }
        else
        {
          return JxBrowserUtil.sendContent(bifile.read(), bifile.getMimeType(), params);
        }
      }

      /////////////////////////////////////////////////////////////////////////////////////////////////

      if (url.equals("https://workbench/blank.html"))
      {
        return JxBrowserUtil.sendHtml("<html><head><title></title></head><body></body></html>", params);
      }

      /////////////////////////////////////////////////////////////////////////////////////////////////

      if (url.equals("https://workbench/index.html"))
      {
        // Take the pending html for this browser out of the map
        Browser browser = params.urlRequest().browser().orElse(null);
        // remove rather than get, so the pending html is served once; a second request for the
        // same browser finds nothing.
        String html = BJxWebBrowserImpl.HTML_MAP.remove( browser );
        if (html == null)
        {
          // Reached when no html is pending for this browser, including a repeat request after the
          // first one consumed it.
          return JxBrowserUtil.sendStatus(HttpStatus.NOT_MODIFIED, params);
        }

        return JxBrowserUtil.sendHtml(html, params);
      }

      if (url.startsWith("module://"))
      {
        // Only respond to GET method
        if (!"GET".equalsIgnoreCase(urlRequest.method()))
        {
          return JxBrowserUtil.sendStatus(HttpStatus.NOT_FOUND, params);
        }

        int idx = url.indexOf('?');
        if (idx > -1)
        {
          url = url.substring(0, idx);
        }

        BOrd ord = getModuleOrd(url);
        // Resolved without a context, unlike file.html which uses the per-browser context.
        BIFile bifile = (BIFile) ord.get();

        UrlRequestJob.Options options = UrlRequestJob.Options
          .newBuilder(HttpStatus.OK)
          .addHttpHeader(HttpHeader.of("Content-Type", bifile.getMimeType()                   ))
          .addHttpHeader(HttpHeader.of("Access-Control-Allow-Origin", "*"                         ))
          .build();

        UrlRequestJob urlRequestJob = params.newUrlRequestJob(options);
        // The store is read as raw bytes, so module text files are not re-encoded as the file.html
        // branch does.
        urlRequestJob.write(BajaFileUtil.read(bifile.getStore()));
        urlRequestJob.complete(); // Need to call complete()
        return InterceptUrlRequestCallback.Response.intercept(urlRequestJob);
      }

      // If this is a request for something from workbench but reaches here, then we do not
      // recognize it as a request we want to get content for so we send a not found
      if (url.startsWith("https://workbench"))
      {
        // Placed after every recognised workbench URL, so any other workbench address is answered
        // here and never reaches the network.
        return JxBrowserUtil.sendStatus(HttpStatus.NOT_FOUND, params);
      }
    }
    catch (Throwable t)
    {
      // Any failure, including a missing file or a failed cast, is logged and answered with
      // NOT_FOUND, never propagated into the browser callback.
      BJxWebBrowserImpl.log.log(Level.SEVERE, "Problem Intercepting URL request: " + url, t);
      return JxBrowserUtil.sendStatus(HttpStatus.NOT_FOUND, params);
    }

    // Every URL that is not a workbench or module request is left to the browser's own networking.
    return InterceptUrlRequestCallback.Response.proceed();
  }

  /**
   * This method is a shim to call removeCookie and handle 7.17
   */
  public static void removeCookie(Cookie cookie, CookieStore cookieStore)
  {
    // The 7.17 path is taken only under the web launcher with 7.17 loaded; everything else uses
    // the direct 7.18 call.
    if (BWebWidget.IS_WEB_LAUNCHER && JX_BROWSER_7_17.equals(LOADED_JX_BROWSER_VERSION))
    {
      removeCookie_7_17(cookie, cookieStore);
    }
    else
    {
      removeCookie_7_18(cookie, cookieStore);
    }
  }

  /**
   * This method is a shim to call removeCookie and handle 7.17
   */
  private static void removeCookie_7_17(Cookie cookie, CookieStore cookieStore)
  {
    try
    {
      // Looked up by reflection so this class still links when the 7.17 signature differs from the
      // one compiled against; any failure is only logged.
      Method deleteMethod = CookieStore.class.getMethod("delete", Cookie.class);
      deleteMethod.invoke(cookieStore, cookie);
    }
    catch (Exception e)
    {
      BJxWebBrowserImpl.log.log(Level.SEVERE, "Problem removing cookie via JxBrowser 7.17 api", e);
    }
  }

  /**
   * This method is a shim to call removeCookie and handle 7.18
   */
  private static void removeCookie_7_18(Cookie cookie, CookieStore cookieStore)
  {
    cookieStore.delete(cookie);
  }

  /**
   * This method is a shim to call addCookie and handle 7.17
   */
  public static void addCookie(URI uri, String name, String value, String path, CookieStore cookieStore)
  {
    if (BWebWidget.IS_WEB_LAUNCHER && JX_BROWSER_7_17.equals(LOADED_JX_BROWSER_VERSION))
    {
      addCookie_7_17(uri, name, value, path, cookieStore);
    }
    else
    {
      addCookie_7_18(uri, name, value, path, cookieStore);
    }
  }

  /**
   * This method is a shim to call addCookie and handle 7.17
   */
  private static void addCookie_7_17(URI uri, String name, String value, String path, CookieStore cookieStore)
  {
    final String uriStr = uri.toASCIIString();
    final String domain = uri.getHost();
    try
    {
      // Each 7.17-only member is resolved reflectively, so a missing method fails here and is
      // logged rather than breaking class loading.
      Method putMethod = CookieStore.class.getMethod("put", String.class, Cookie.class);

      Method newBuilderMethod = Cookie.class.getMethod("newBuilder");
      Cookie.Builder builder = (Cookie.Builder)newBuilderMethod.invoke(null);

      Method domainMethod = Cookie.Builder.class.getMethod("domain", String.class);
      builder = (Cookie.Builder)domainMethod.invoke(builder, domain);

      final Cookie cookie = builder.name(name)
        .value(value)
        .path(path)
        .secure(false)
        .httpOnly(true)
        .build();

      // CookieStore.put(String uri, Cookie cookie) is looked up reflectively
      putMethod.invoke(cookieStore, uriStr, cookie);
    }
    catch (Exception e)
    {
      BJxWebBrowserImpl.log.log(Level.SEVERE, "Problem adding cookie via JxBrowser 7.17 api", e);
    }
  }

  /**
   * This method is a shim to call addCookie and handle 7.18
   */
  private static void addCookie_7_18(URI uri, String name, String value, String path, CookieStore cookieStore)
  {
    final String domain = uri.getHost();

    // The cookie domain is the URI host; secure is false and httpOnly is true in both variants so
    // they behave alike.
    final Cookie cookie = Cookie.newBuilder(domain)
      .name(name)
      .value(value)
      .path(path)
      .secure(false)
      .httpOnly(true)
      .build();

    cookieStore.set(cookie);
  }

  /**
   * This exists to handle the Niagara specific BOrd naming.  The standard Niagara resource
   * path in a URL is something like /module/nre/doc/index.html.
   * <br/>
   * A module scheme BOrd that will point to the same location is module://nre/doc/index.html
   *
   * @param url the module url or ord to return the BOrd for
   */
  public static BOrd getModuleOrd(String url)
  {
    final String path = getUriPath(url);

    BOrd ord;
    if (path != null && path.startsWith("/module/"))
    {
      ord = BOrd.make(path.replaceFirst("/module/", "module://"));
    }
    else
    {
      // Not one of the URIs that contains /module/ in the path, so just let BOrd handle it
      // There is potentially a challenge here if we hit a URL we do not know about
      // that fits into this category
      ord = BOrd.make(url);
    }

    // Handles possible case difference in module scheme names
    // For example something like module://HAYSTACK needs to be converted from uppercase to the correct case
    OrdQuery[] ordQueries = ord.parse();

    // Iterate over the ord queries and find the one that matches the module scheme
    // If the module name is not in the correct case based on registry information, make the ord that way
    for (OrdQuery ordQuery : ordQueries)
    {
      if ("module".equals(ordQuery.getScheme()))
      {
        // The cast relies on a module scheme query being a FilePath whose authority is the module
        // name.
        FilePath filePath = (FilePath)ordQuery;
        String lowercaseModuleName = filePath.getAuthority();

        // Looks up the module name in its registry case, e.g. haystack may map to a differently
        // cased registered name.
        String moduleName = getModuleName(lowercaseModuleName);

        // This is to handle module name case differences.  Recreate the ord and URI to have the correct module name
        if (!moduleName.equals(lowercaseModuleName))
        {
          // Replace the problematic module name in the URI with the moduleName
          url = url.replaceFirst(lowercaseModuleName, moduleName);

          // Recreate the ord from the corrected url
          ord = BOrd.make(url);
        }
      }
    }

    return ord;
  }

  private static String getModuleName(String lowercaseModuleName)
  {
    // A cache hit avoids asking the registry for the whole module list.
    String moduleName = MODULE_NAMES.get(lowercaseModuleName);
    if (moduleName != null)
    {
      return moduleName;
    }

    ModuleInfo[] moduleInfos = Sys.getRegistry().getModules();
    // When the cache already holds as many entries as the registry has modules, an unknown name
    // cannot be found by refilling, so it is returned as it came.
    if (moduleInfos.length == MODULE_NAMES.size())
    {
      // Then all the module names are already in the map, so just return what was passed in
      return lowercaseModuleName;
    }

    // Populate the map
    for (ModuleInfo info : moduleInfos)
    {
      // Need to grab the name based on what the registry reports it as
      String mName = info.getModuleName();
      // Keys use Locale.US lower case so lookups do not change with the default locale.
      MODULE_NAMES.put(mName.toLowerCase(Locale.US), mName);
    }

    // Now we should have the cased module name identifier based on the registry
    moduleName = MODULE_NAMES.get(lowercaseModuleName);
    if (moduleName != null)
    {
      return moduleName;
    }

    // Else we don't have the corresponding module name in the registry, so
    // return what was passed in
    return lowercaseModuleName;
  }

  /**
   * Returns the path part of the given uri so the module name can be picked out,
   * or null if the uri does not match the url pattern.
   */
  private static String getUriPath(String uri)
  {
    // Every part of the pattern is optional, so a plain path matches too, leaving the scheme and
    // host groups empty.
    Matcher matcher = URL_PATTERN.matcher(uri);
    if (!matcher.matches())
    {
      return null;
    }

    return matcher.group(7);
  }

  /**
   * Return JxBrowser licencing key to use
   */
  static synchronized String getLicenseKey()
  {
    // Without the property the fixed default text is returned and nothing is cached.
    if (WEB_LAUNCHER_JX_BROWSER_LICENSE == null)
    {
      // Default key if none provided
      return "YOUR_JXBROWSER_LICENSE_KEY";
    }

    if (webLauncherLicense != null)
    {
      return webLauncherLicense;
    }

    // The decoded key is cached in webLauncherLicense; synchronized keeps the check and the first
    // decode together.
    byte[] data = Base64.getDecoder().decode(WEB_LAUNCHER_JX_BROWSER_LICENSE);
    webLauncherLicense = new String(data, StandardCharsets.UTF_8);

    return webLauncherLicense;
  }

  /**
   * Show a file chooser and return a list of paths to files
   */
  public static Path[] openFiles(BWidget widget, List<String> fileExtensions, String desc, boolean multiSelect, Context cx)
  {
    BFileChooser fc = BFileChooser.makeOpen(widget);
    BIWbWebFileChooserExtSupport ext = BIWbWebFileChooserExtSupport.makeFor(fileExtensions);

    // If our BIWbWebFileChooserExtSupport has a filter description, use that instead
    if (ext != null)
    {
      String findByExtValue = ext.getFilterDescription(cx);
      if (findByExtValue != null)
      {
        desc = findByExtValue;
      }

      BOrd defaultDir = ext.getDefaultDirectory();
      if (defaultDir != null)
      {
        fc.setCurrentDirectory(defaultDir);
      }
    }

    // Extensions are joined by commas into one filter, e.g. [html, htm] becomes "html,htm".
    fc.addFilter(new ExtFileFilter(desc, String.join(",", fileExtensions)));

    // Null or empty ords from the chooser, and files not present on the local disk, are dropped,
    // so the result may be shorter than the selection or empty.
    return Arrays.stream(fc.show(multiSelect))
        .filter(Objects::nonNull)
        .filter(o -> !o.isNull())
        .map(o -> (BIFile) o.get())
        .map(bifile -> BFileSystem.INSTANCE.pathToLocalFile(bifile.getFilePath()))
        .filter(File::exists)
        .map(File::toPath)
        .toArray(Path[]::new);
  }

  public static synchronized Path getCrashDirectory()
  {
    try
    {
      // If the user sets this property,
      // use absolute or relative path to a folder that will contain "*.dmp" files.
      final String customCrashDirectory = AccessController.doPrivileged((PrivilegedAction<String>)() -> System.getProperty("jxbrowser.crash.dump.dir"));

      Path crashReports;
      // An explicitly set property takes precedence over the operating system defaults.
      if (customCrashDirectory != null)
      {
        crashReports = Paths.get(customCrashDirectory);
      }
      else if (OperatingSystemEnum.isOS(OperatingSystemEnum.linux))
      {
        final String userHome = AccessController.doPrivileged((PrivilegedAction<String>)() -> System.getProperty("user.home"));
        final Path path = new File(userHome).toPath();
        // Returned directly, so the Linux path does not get the "reports" suffix that other
        // platforms get.
        return path.resolve(".config/jxbrowser/7.39.0/crash-reports/");
      }
      else
      {
        crashReports = Environment.defaultChromiumDir().resolve("CrashReports");
      }

      return crashReports.resolve("reports");
    }
    catch (Exception e)
    {
      BJxWebBrowserImpl.log.log(Level.SEVERE, "Problem getting Crash Directory", e);
    }

    // Any failure gives null, which getCrashSummary reports as "Unknown".
    return null;
  }

  /**
   * Get a count of chromium.dmp files
   */
  public static synchronized String getCrashSummary()
  {
    Path reports = getCrashDirectory();

    if (reports != null)
    {
      try (Stream<Path> walk = Files.walk(reports))
      {
        // Filter out just directories, map to strings, then out to just "dmp" extensions
        long count = walk.filter(p -> !Files.isDirectory(p))   // not a directory
          .map( p -> p.toString().toLowerCase() )     // convert path to string
          .filter( f -> f.endsWith("dmp") )       // get dmp files
          .count();

        return count + "";
      }
      catch (Exception e)
      {
        BJxWebBrowserImpl.log.log(Level.SEVERE, "Problem collecting Crash files", e);
      }
    }

    return "Unknown";
  }

  /**
   * Returns the default navigation timeout in seconds
   */
  public static long getDefaultTimeout()
  {
    try
    {
      // Newer JxBrowser API; on an older library this may throw an error, which is why Throwable
      // is caught.
      return Navigation.defaultTimeout().getSeconds();
    }
    catch (Throwable t)
    {
      if (BWebWidget.IS_WEB_LAUNCHER)
      {
        try
        {
          // Older method name found reflectively, tried only under the web launcher.
          Method defaultTimeoutMethod = Navigation.class.getMethod("defaultTimeoutInSeconds");

          Duration duration = (Duration)defaultTimeoutMethod.invoke(null);
          return duration.getSeconds();
        }
        catch (Throwable t2)
        {
          BJxWebBrowserImpl.log.log(Level.SEVERE, "Problem getting default timeout via JxBrowser 7.30.2 api", t2);
          // The same fallback value is used whether the reflective call fails or the web launcher
          // is not in use.
          return 45000;
        }
      }

      return 45000;
    }
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  private static final Pattern URL_PATTERN = Pattern.compile("((\\w+)(://))?([\\w-.]+)?(:(\\d+))?(.*)?");
  /**
   * Keys are lower-case module names and values are registry-cased names; synchronized because
   * lookups can come from several request threads.
   */
  private static final Map<String, String> MODULE_NAMES = Collections.synchronizedMap(new HashMap<>());

  private static final String JX_BROWSER_7_17     = "7.17";
  /**
   * The JxBrowser schema version used by this instance of the VM
   */
  public static final String LOADED_SCHEMA_VERSION = AccessController.doPrivileged((PrivilegedAction<String>) () ->
  {
    String version = System.getProperty("niagara.jxbrowser.schema.version");
    if (version == null)
    {
      version = "7.31";
      // Writes the default back to the system property so later readers of the property see the
      // same value.
      System.setProperty("niagara.jxbrowser.schema.version", version);
    }
    return version;
  });

  /**
   * The version of JxBrowser loaded into this instance of the VM
   */
  public static final String LOADED_JX_BROWSER_VERSION = AccessController.doPrivileged((PrivilegedAction<String>) () ->
  {
    String version = System.getProperty("niagara.jxbrowser.version");
    if (version == null)
    {
      version = "7.39.0";
      System.setProperty("niagara.jxbrowser.version", version);
    }
    return version;
  });

  /**
   * The version of Chromium built with the version of JxBrowser loaded into this instance of the VM
   */
  public static final String LOADED_CHROMIUM_VERSION = AccessController.doPrivileged((PrivilegedAction<String>) () ->
  {
    String version = System.getProperty("niagara.jxbrowser.chromium.version");
    if (version == null)
    {
      version = "124.0.6367.221";
      System.setProperty("niagara.jxbrowser.chromium.version", version);
    }
    return version;
  });

  /**
   * Set and read only inside the synchronized getLicenseKey.
   */
  static String webLauncherLicense;

  /**
   * Base64 encoded license key supplied through a system property
   */
  static final String WEB_LAUNCHER_JX_BROWSER_LICENSE = AccessController.doPrivileged((PrivilegedAction<String>)()
    -> System.getProperty("niagara.jxbrowser.licenseKey"));


}
