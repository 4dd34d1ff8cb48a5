package com.tridium.web.servlets;

import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.baja.file.BIFile;
import javax.baja.file.types.image.BImageFile;
import javax.baja.file.types.text.BCssFile;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.nre.function.SupplierCanThrowException;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BValue;
import javax.baja.sys.Type;
import javax.baja.web.BWebService;
import javax.servlet.http.HttpServletResponse;

/**
 * Cache of "unauthenticated" web resources.
 *
 */
public final class UnauthenticatedCache
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  private UnauthenticatedCache()
  { 
  }
  
////////////////////////////////////////////////////////////////
// Accessors
////////////////////////////////////////////////////////////////
  
// Reinitializes the cache when the changed property is one of the cached
// resources: "logo", "loginCss" or "favicon".
  public static void checkForInit(String propertyName)
  {
    // Any other property name leaves the cache untouched, so changing an unrelated service
    // property never triggers a reload.
    if (propertyName.equals("logo") || propertyName.equals("loginCss") || propertyName.equals("favicon"))
    {
      init();
    }
  }
  
// clear the entire cache
  public static void clearCache() { uriToContent.clear(); }
  
// (re)load the logo, loginCss and favicon entries and register the spy
  public static synchronized void init()
  {
    // Every failure below is logged and swallowed, so a broken logo or CSS ord never stops the
    // favicon or the spy from being set up.
    try
    {
      // clear the logo, loginCss and favicon entries
      uriToContent.remove("/login/logo");
      // Stale entries are dropped before reloading, so a property whose new ord fails to load
      // leaves no entry at all rather than the old content.
      uriToContent.remove("/login/loginCss");
      uriToContent.remove("/favicon.ico");
      BWebService service = BWebService.getMainService();
      BValue val = service.get("logo");
      if (val != null)
      { 
        BOrd ord = BOrd.make(val.toString());
        try
        {
          storeContent("/login/logo", ord, BImageFile.TYPE);
        }
        catch (Exception e) { LOGGER.log(Level.SEVERE, "Unable to initialize logo", e); }
      }
      val = service.get("loginCss");
      if (val != null)
      {
        BOrd ord = BOrd.make(val.toString());
        try
        {
          storeContent("/login/loginCss", ord, BCssFile.TYPE);
        }
        catch (Exception e) { LOGGER.log(Level.SEVERE, "Unable to initialize loginCss", e); }
      }
    
      // get the favicon unless the value is explicitly set to a null ord
      BOrd icon = BOrd.make("module://web/com/tridium/web/rc/favicon.ico");
      val = service.get("favicon");
      // A present favicon property replaces the built-in module icon; only a null ord turns the
      // favicon off entirely.
      if (val != null) icon = BOrd.make(val.toString());
      if (icon != null && !icon.isNull())
      {
        try
        {
          storeContent("/favicon.ico", icon, BImageFile.TYPE);
        }
        catch (Exception e) { LOGGER.log(Level.SEVERE, "Unable to initialize favicon", e); }
      }
      
      // SpyDir for info dump
      SpyDir spy = (SpyDir)Spy.ROOT.find(WEB_FILE_CACHE_SPY_NAME);
      // The spy is found or created and never added twice, so init can run many times without
      // duplicate spy nodes.
      if (spy == null)
      {
        spy = new SpyDir();
        Spy.ROOT.add(WEB_FILE_CACHE_SPY_NAME, spy);
      }
      if (spy.find(SPY_NAME) == null)
      {
        spy.add(SPY_NAME, new UnauthenticatedCacheSpy());
      }
    }
    catch (Exception e) { LOGGER.log(Level.SEVERE, "Unable to initialize", e); }
  }
  
// return true if the BOrd is allowed, otherwise, return false
  public static boolean allowOrd(BOrd ord)
  {
    // A null ord is refused before parsing, so it is never cached or served.
    if (ord.isNull()) return false;
    
    OrdQuery[] queries = null;
    try
    {
      queries = ord.parse();
      // An ord with more than one query could chain schemes past the checks below, so only a
      // single query is accepted.
      if (queries.length != 1) return false; // only singular ords are allowed
    }
    catch (Exception e) { return false; } // treat malformed ords as unauthorized access
    
    String scheme = queries[0].getScheme();
    
    // Module resources are accepted as a whole; file access is limited to the public folder below.
    if (scheme.equals("module")) return true;
    
    if (scheme.equals("file"))
    {
      String body = queries[0].getBody();
      // Any ".." is refused outright, even inside a name, so a path can never climb out of
      // ^^public/.
      if (body.contains(".."))
        return false;
      return body.startsWith("^^public/");
    }
    
    return false;
  }
  
// return a previously cached Content object based on the URI being accessed
  public static synchronized Content getContent(String uri) { return uriToContent.get(uri); }

// cache the content of the BIFile with an associated URI and return the Content object
  public static Content storeContent(String uri, BIFile file)
    throws Exception
  {
    // Defaults to reading the bytes now rather than keeping the file, so later file changes are
    // not seen until the entry is stored again.
    return storeContent(uri, file, false);
  }

// cache the content of the BIFile with an associated URI and return the Content object
  public static synchronized Content storeContent(String uri, BIFile file, boolean keepFile)
    throws Exception
  {
    Content content = new Content(file, keepFile);
    uriToContent.put(uri, content);
    return content;
  }

// cache the content of the Content with an associated URI and return the Content
  public static Content storeContent(String uri, Content content)
  {
    // The content is stored as given with no name or type check, unlike the BIFile overloads whose
    // Content constructor checks both.
    uriToContent.put(uri, content);
    return content;
  }

// cache the content of ord with an associated URI and return the Content object or return null if unauthorized
  public static Content storeContent(String uri, BOrd ord)
    throws Exception
  { return storeContent(uri, ord, BIFile.TYPE); }

// cache the content of ord with an associated URI and return the Content object or return null if unauthorized
  public static Content storeContent(String uri, BOrd ord, final Type expectedFileType)
    throws Exception
  {
    // A refused ord yields null rather than an exception, so callers must check for null; a file
    // of the wrong type also yields null.
    if (!allowOrd(ord)) return null; // unauthorized access attempt, don't cache
    // The ord is normalized only after allowOrd has checked it, so the parsed query and the file
    // read both come from the same ord.
    final BOrd fileOrd = ord.normalize();
    // read the file with elevated permissions
    return runDoPrivileged(() -> {
      // The lookup runs inside doPrivileged, so the read uses this code's permissions and not
      // those of the unauthenticated caller.
      BIFile file = (BIFile)fileOrd.get(BLocalHost.INSTANCE);
      if (file.getType().is(expectedFileType))
      {
        return storeContent(uri, file, false);
      }
      else return null;
    });
  }
  
  private static <T> T runDoPrivileged(SupplierCanThrowException<T, Exception> supplier)
    throws Exception
  {
    try
    {
      return AccessController.doPrivileged((PrivilegedExceptionAction<T>)supplier::get);
    }
    catch (PrivilegedActionException e)
    {
      // The checked exception is unwrapped so callers see the original failure instead of
      // PrivilegedActionException.
      throw e.getException();
    }
  }

// Send the response back to the client.
  public static void send(HttpServletResponse resp, Content content) throws Exception
  {
    resp.setContentType(content.getMimeType());
    // Content is read before the output stream is opened, so a read failure can still be answered
    // as an error response.
    byte[] bytes = content.getContent();  // may throw reading content
    resp.setContentLength(bytes.length);
    try (OutputStream out = resp.getOutputStream())
    {
      out.write(bytes);
    }
  }
  
////////////////////////////////////////////////////////////////
// Content - used to hold the content of the file
////////////////////////////////////////////////////////////////

  public static class Content
  {
    public Content(BIFile file) throws Exception
    { this(file, true); }

    public Content(BIFile file, boolean keepFile) throws Exception
    {
      // Directories and names outside the allowed extensions are refused here, which also covers
      // every storeContent path that builds a Content from a file.
      if (file.isDirectory() || !webRcPattern.matcher(file.getFileName()).matches())
      {
        throw new Exception("Unauthorized");
      }

      this.mimeType = file.getMimeType();

      // keepFile rereads the store on each getContent call, so edits show up at once; otherwise
      // the bytes are read once and kept.
      if (keepFile)
      {
        this.file = file;
      }
      else
      {
        this.content = file.getStore().read();
      }
    }
    
    public Content(byte[] content, String mimeType)
    {
      this.content = content;
      this.mimeType = mimeType;
    }

    public String getMimeType() { return this.mimeType; }
    public BIFile getFile() { return this.file; }
    public byte[] getContent() throws Exception
    {
      if (file != null)
      {
        return file.getStore().read();
      }
      else
      {
        return content;
      }
    }

    private final String mimeType;
    private byte[] content;
    private BIFile file;
  }
  
////////////////////////////////////////////////////////////////
// Cache Data
////////////////////////////////////////////////////////////////
  
  private static final Map<String, Content> uriToContent = new ConcurrentHashMap<>();
  private static final Logger LOGGER = Logger.getLogger("niagara.unauthenticatedCache");

// Allowed file names and extensions
  private static final Pattern webRcPattern = Pattern.compile(
    "^[.\\w,\\s-]+\\.(css|js|png|svg|gif|jpg|jpeg|txt|ico)$", Pattern.CASE_INSENSITIVE);
  
////////////////////////////////////////////////////////////////
// Spy
////////////////////////////////////////////////////////////////
  
  private static final String WEB_FILE_CACHE_SPY_NAME = "webFileCache";
  private static final String SPY_NAME = "unauthenticatedCache";
  
  private static final class UnauthenticatedCacheSpy
    extends CacheSpy
  {
    /**
     * The spy uri is "/webFileCache/unauthenticatedCache", matching where init registers this spy.
     */
    UnauthenticatedCacheSpy() { super("Unauthenticated Cache", "/" + WEB_FILE_CACHE_SPY_NAME + "/" + SPY_NAME); }
  
    /**
     * init runs right after the full clear so that the logo, loginCss and favicon entries come
     * back at once.
     */
    @Override protected void clearCache() { UnauthenticatedCache.clearCache(); UnauthenticatedCache.init(); }
  
    @Override
    public void write(SpyWriter out) throws Exception
    {
      super.write(out);
      
      out.startTable(true);
      out.trTitle("Unauthenticated Cache [" + uriToContent.size() + "]", 43);
      out.tr().th().w("<b>Resource").w("</b>").endTh()
                     .th().w("<b>Size").w("</b>").endTh()
                     .th().w("<b>Cache File Only").endTh()
                     .endTr();
      Iterator<Map.Entry<String, Content>> iter = uriToContent.entrySet().iterator(); 
      Map.Entry<String, Content> entry;
      while(iter.hasNext())
      {
        entry = iter.next();
        // Integer division rounds down, so a 1500-byte entry shows as "1 kb" and anything under
        // 1024 bytes as "0 kb"; entries that keep the file are read from disk here.
        String size = (entry.getValue().getContent().length / 1024) + " kb";
        boolean fileOnly = entry.getValue().getFile() != null;
        out.tr(entry.getKey(), size, fileOnly);
      }
      out.endTable();
    }
  }
  
  /**
   * Abstract class for implementation of specific cache spies.
   *
   */
  public static abstract class CacheSpy
    extends SpyDir
  {
    protected CacheSpy(String displayName, String uri)
    {
      this.add("clearCache", new ClearCacheSpy());
      
      this.displayName = displayName;
      this.uri = uri;
    }
  
    /** Subclasses override to clear/reset their caches */
    protected abstract void clearCache();
  
    @Override
    public Spy find(String name)
    {
      String CLEAR_CACHE = "clearCache";
      // The clear action is reached only when the name carries a valid CSRF token, so a plain
      // "clearCache" link cannot trigger it.
      if (SpyWriter.verifyNameAndCsrfToken(name, CLEAR_CACHE))
      {
        return super.find(CLEAR_CACHE);
      }
      if (CLEAR_CACHE.equals(name)) return null;
      return super.find(name);
    }

    @Override
    public void write(SpyWriter out) throws Exception
    {
      // The link carries a CSRF token that find checks before running the clear.
      String addr = uri + '/' + SpyWriter.addCsrfToken(CLEAR_CACHE);
      out.w("<b>").a(addr, "Clear Cache").w("</b>").w("<br/>").w("<br/>");
    }
  
    private final String displayName;
    private final String uri;
    private static final String CLEAR_CACHE = "clearCache";
  
    class ClearCacheSpy
      extends SpyDir
    {
      @Override
      @SuppressWarnings("PMD.PreserveStackTrace")
      public void write(SpyWriter out) throws Exception
      {
        try
        {
          CacheSpy.this.clearCache();
  
          out.w("<b>").safe(displayName).w(" Clear Cache Complete").w("</b>");
          out.w("<br/>");
        }
        catch (Exception e)
        {
          out.w("<b>").safe(displayName).w(" Clear Cache Failed").w("</b>");
          out.w("<br/>");
          out.w("<p>").safe(e.getMessage()).w("</p>");
          // The stack trace is logged only when FINE is enabled; otherwise only the message is
          // logged.
          if (LOGGER.isLoggable(Level.FINE))
          {
            LOGGER.log(Level.WARNING, displayName + " Cache Clear failed", e);
          }
          else
          {
            LOGGER.log(Level.WARNING, displayName + " Cache Clear failed");
          }
        }
        
        out.w("<br/>");
        out.w("<b>").w("<a ").attr("href", CacheSpy.this.uri).w("'>return to ").safe(displayName).w("</a>").w("</b>");
      }
    }
  }
}
