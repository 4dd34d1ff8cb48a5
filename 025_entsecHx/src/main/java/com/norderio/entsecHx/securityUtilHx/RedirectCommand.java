package com.norderio.entsecHx.securityUtilHx;

import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.sysdef.BProviderStation;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.orionToolsHx.HxRemoteUtil;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nd.BINiagaraStation;
import javax.baja.nd.SysDefSession;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconModule;
import javax.baja.web.BWebService;
import javax.servlet.http.HttpServletRequest;

public abstract class RedirectCommand extends SmartCommand
{
  public RedirectCommand(BHxView view)
  {
    // Falls back to the lexicon module inherited from SmartCommand.
    this(view,smartTableHxLexModule);
  }
  
  public RedirectCommand(BHxView view, LexiconModule lexModule)
  {
    super(view, lexModule);
  }
  
  public String getName(HxOp op)
  {
    return "hyperlink";
  }

  /**
   * The command is enabled only when exactly one row is selected.
   */
  public BCommandEnablePolicy getEnablePolicy(){
      return BCommandEnablePolicy.singleSelection;
  }
  
  public boolean isDefaultAction()
  {
    return false;
  }

  public abstract String getPath(HxOp op);
  public abstract String getStationName(HxOp op);
  public abstract String getHostName(HxOp op);
  
  public void handle(HxOp op)
    throws Exception
  {    
    String stationName = getStationName(op);
    
    // Redirect to local station is simply a client-side URL redirect
    if(stationName == null || stationName.equals(Sys.getStation().getStationName()))
    {
      redirect(op, getPath(op));
      return;
    }
    
    // only connections below this point
    
    Boolean tunnelRedirects = (Boolean)op.getRequest().getSession().getAttribute("tunnelRedirects");
    BWebService webService = (BWebService)Sys.getService(BWebService.TYPE);
    BNiagaraNetwork network = (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
    BINiagaraStation niagaraStation = null;

    // let the user decide how they want to redirect
    if(!dialog.isSubmit(op))
    {
      // The shared dialog's flag is reset so the direct option is preselected each time the dialog
      // opens.
      dialog.tunnel = false;
      dialog.open(op);
    } 
    else {
      HttpServletRequest req = op.getRequest();
      
      // default is to indicate whether current connection is secure or not
      boolean useHttps = req.isSecure();
          
      BNiagaraStation remStation = (BNiagaraStation)network.getNiagaraStation(stationName);
      String scheme = "http";
      
      // the remote station's fox connection decides between https and http
      boolean useFoxs = remStation.getClientConnection().getUseFoxs();

      // The scheme follows the remote station's fox connection: foxs gives https, plain fox gives
      // http.
      if(useFoxs)
      {
        useHttps = true;
        scheme = "https";
      } else
      {
        useHttps = false;
        scheme = "http";
      }
      
      int defaultPort = useHttps ? 443 : 80;
      int port = defaultPort;
      
      // Any failure while looking up the port is printed and the default port is kept, so the
      // redirect still happens.
      SysDefSession session = null;
      try
      {
        // for now, just get the port info from the sysDefService
        session = network.createSysDefSession(op);
        BProviderStation station = (BProviderStation)session.getStation(stationName);        
        if (station != null) {
          // get the port
          port = useHttps?station.getHttpsPort():station.getHttpPort();
        } else {

          BWebService remoteWebService = (BWebService)HxRemoteUtil.getRemoteComponent(BOrd.make("service:web:WebService"), stationName, op);
          if (remoteWebService != null) {
            remoteWebService.lease();
            port = useHttps ? 443 : 80;
          }
        }
      } catch(Exception e)
      {
        e.printStackTrace();
      } finally
      {
        // The session is closed whether or not the lookup succeeded.
        if(session != null && session.isOpen())
        {
          session.close();
        }
      }

      StringBuffer sb = new StringBuffer();
      sb.append(scheme).append("://").append(getHostName(op));
      if (port != defaultPort) {
        sb.append(":").append(Integer.toString(port));
      }
      sb.append(getPath(op));
      
      redirect(op, sb.toString());
      return;
    }
  }
  
  /**
   * One dialog per command instance, shared by every request that reaches this command.
   */
  private RedirectDialog dialog = new RedirectDialog(this, false);
  private HttpsTunnelDialog httpsDialog = new HttpsTunnelDialog(this);

  /**
   * Supplies the titles and texts of both dialogs.
   */
  static Lexicon lex = Lexicon.make(RedirectCommand.class);
  
  /**
   * HttpsTunnelDialog displays the HTTPS tunnel Dialog in hx context.
   */
  static class HttpsTunnelDialog extends Dialog
  {
    public HttpsTunnelDialog(Command handler)
    {
      super(lex.getText("httpsTunnel.title"), handler);
    }
    
    public Command[] getCommands()
    {
      return new Command[] { makeSubmitCommand("confirmOk"), makeCancelCommand()};
    }
    
    protected void writeContent(HxOp op) throws Exception
    {
      HtmlWriter out = op.getHtmlWriter();

      out.w("<table>");
      out.w("<tr><td>");

      // Line breaks in msg become HTML breaks and carriage returns are dropped, so "a\r\nb" is
      // written as "a<br/>b".
      String text = TextUtil.replace(msg, "\n", "<br/>");
      text = TextUtil.replace(text, "\r", "");
      out.w("<b>").w(text).w("&nbsp;</b>");
      out.w("</td>");      
      out.w("</tr>");
      out.w("</table>");
    }
    String msg;

  }
 
  /**
   * Asks how to redirect: two radio buttons share one scoped name, so only one can be chosen. The
   * tunnel flag decides which one is preselected, and a checkbox offers to remember the choice.
   */
  static class RedirectDialog extends Dialog
  {
    public RedirectDialog(Command handler, boolean tunnel)
    {
      super(lex.getText("hyperlink.label"), handler);
      this.tunnel = tunnel;
    }

    protected void writeContent(HxOp op) throws Exception
    {
      HtmlWriter out = op.getHtmlWriter();

      String text = TextUtil.replace(lex.getText("redirect.dialogMessage"), "\n", "<br/>");
      text = TextUtil.replace(text, "\r", "");
      out.w("<br/>");
      out.w(text);
      out.w("<br/>");
      out.w("<br/>");
      out.w("<table><tr><td>");
      out.w("<input type='radio'");
        // op.scope makes the name and id unique to this view's scope on the page.
        out.w(" ").attr("name", op.scope("redirectMethod"));
        out.w(" ").attr("id", op.scope("redirectMethod"));
        if(!tunnel) { out.w(" checked "); }
        out.w(" value='direct' ").w("/><b>");
      out.safe(lex.getText("redirect.direct"));
      out.w("</b></td></tr><tr><td>");
      out.w("<input type='radio'");
        out.w(" ").attr("name", op.scope("redirectMethod"));
        out.w(" ").attr("id", op.scope("redirectMethod"));
        if(tunnel) { out.w(" checked "); }
        out.w(" value='tunnel' ").w("/><b>");
      out.safe(lex.getText("redirect.tunnel"));
      out.w("</b></td></tr></table>");
      out.w("<br/>");
      out.w("<br/>");
      out.w("<input type='checkbox'");
        out.w(" ").attr("name", op.scope("rememberTunnelSelection"));
        out.w(" ").attr("id", op.scope("rememberTunnelSelection"));
        out.w("/>");
      out.safe(lex.getText("redirect.rememberSelection"));
    }

    /**
     * When true, the tunnel option is checked instead of the direct option.
     */
    boolean tunnel;
  }
}
