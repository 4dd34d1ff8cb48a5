package com.tridium.workbench.web.browser;

import com.tridium.workbench.web.browser.fx.BFxWebBrowserImpl;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BToolBar;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.view.BWbView;

/**
 * BWebBrowserView is a view that shows its value as a page in an embedded web browser: a string
 * value is the page's html, any other value is shown as its text.
 */
@NiagaraType
public abstract class BWebBrowserView
  extends BWbView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebBrowserView.class);

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    loadBrowser(value, cx);
  }

  /**
   * Loads the page for the value into the browser, then calls onLoaded.
   */
  public void loadBrowser(BObject value, Context cx)
    throws Exception
  {
    // A value that is not a BString is written as its String.valueOf text, which is "null" for
    // null.
    html = value instanceof BString ? ((BString)value).getString() : String.valueOf(value);
    // With no browser yet, the html is kept, and getBrowser writes it when it makes one.
    if (browser != null) writePage();
    // onLoaded is called whether or not a browser exists. Scripts it sends through
    // executeScriptAsync reach only an existing browser.
    onLoaded();
  }

  /** Called once a page is loaded; subclasses run their page scripts here. */
  protected void onLoaded() {}

  /** Runs the script on the page shown, when the browser is showing one. */
  public void executeScriptAsync(String js)
  {
    if (browser != null) browser.executeScriptAsync(js);
  }

  /** Runs the view command with the id; the browser view has none of its own. */
  public CommandArtifact invokeCommand(int id)
    throws Exception
  {
    return null;
  }

  /** The view's toolbar, made anew for each call so subclasses can add their commands to it. */
  public BToolBar getViewToolBar() { return new BToolBar(); }

  /** The browser the page is shown in, made when first asked for and given the page loaded. */
  public BWebBrowser getBrowser()
  {
    if (browser == null)
    {
      // The browser is made once and then reused for every later page.
      browser = new BFxWebBrowserImpl();
      if (html != null) writePage();
    }
    return browser;
  }

  /** The html of the page loaded last, or null before a load. */
  public String getHtml() { return html; }

  private void writePage()
  {
    // JSONObject.quote turns the html into one JS string literal, escaping quotes, backslashes and
    // "</". document.open replaces the whole previous page.
    browser.executeScriptAsync("document.open();document.write(" + org.json.JSONObject.quote(html) + ");document.close();");
  }

  private BWebBrowser browser;
  private String html;
}
