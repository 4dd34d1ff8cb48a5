/*
 * Session-information dialog for SSL sessions. buildBody stacks icon-and-message rows from the
 * session info, separated by lines, and adds the user row and the FIPS row only when they apply.
 * The identity row carries a hyperlink button whose CertificateCommand opens the session's
 * certificate in the certificate viewer.
 */
package com.tridium.platcrypto.ui;

import com.tridium.platcrypto.util.BSslSessionInfo;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.workbench.util.BSessionInfoDialog;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

@NiagaraType(agent=@AgentOn(types={"platCrypto:SslSessionInfo"}))
public class BSslSessionInfoDialog
    extends BSessionInfoDialog 
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------+*/

  public Type getType() { return TYPE; }

  /**
   * @return the ObjectType for this object.
   */
  public static final Type TYPE = Sys.loadType(BSslSessionInfoDialog.class);


/*+ ------------ END BAJA AUTO GENERATED CODE -------------+*/

  protected BWidget buildBody()
  {
    // Keeps the typed info for CertificateCommand, which can run only after this method has
    // created its button. Info of any other type fails here with a ClassCastException.
    sslInfo = (BSslSessionInfo)info; 
    
    BGridPane grid = new BGridPane(1);
    grid.setStretchColumn(0);
    grid.setHalign(BHalign.fill);
    grid.setColumnAlign(BHalign.fill);

    // The "connected as" row appears only when the session has a username.
    String userName = info.getUsername();    
    if (userName != null)
    {
      grid.add(null, buildRow(BImage.make(userIcon), wordWrappedLabel(info.getConnectedAsMessage(userName), BHalign.left, 250)));
      grid.add(null, new BSeparator());
    }

    grid.add(null, buildRow(BImage.make(info.getHostnameIcon()), wordWrappedLabel(info.getHostnameMessage(), BHalign.left, 250)));       
    grid.add(null, new BSeparator());
    
    grid.add(null, buildRow(BImage.make(info.getIdentityVerifiedIcon()), createCertLinkRow())); 
    grid.add(null, new BSeparator());

    grid.add(null, buildRow(BImage.make(info.getSessionEncryptedIcon()), wordWrappedLabel(info.getSessionEncryptedMessage(), BHalign.left, 300)));      
    grid.add(null, new BSeparator());
    
    // The FIPS row appears only for FIPS sessions.
    if (info.isFips())
    {
      grid.add(null, buildRow(BImage.make(info.getFipsIcon()), wordWrappedLabel(info.getFipsMessage(), BHalign.left, 250)));    
      grid.add(null, new BSeparator());
    }
    
    grid.add(null, buildRow(BImage.make(info.getLastConnectedIcon()), wordWrappedLabel(info.getLastConnectedMessage(), BHalign.left, 300)));   
    grid.add(null, new BSeparator());

    return grid;
  }
  
  private BWidget createCertLinkRow()
  {
    BEdgePane edge = new BEdgePane();
    edge.setCenter(wordWrappedLabel(info.getIdentityVerifiedMessage(), BHalign.left, 300));
    // A hyperlink-styled button below the identity message runs CertificateCommand.
    BButton link = new BButton(new CertificateCommand());
    link.setButtonStyle(BButtonStyle.hyperlink);
    link.setHalign(BHalign.left);
    edge.setBottom(link);
    return edge;
  }
  
  // Uses the enclosing dialog as its owner and reads the certificate from sslInfo at the moment it
  // is invoked.
  class CertificateCommand extends Command
  {
    public CertificateCommand()
    {
      super(BSslSessionInfoDialog.this, lex.get("sessionInfoDialog.certificateInfo.label", "Certificate Information"));
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        BCertViewDialog.show(BSslSessionInfoDialog.this, sslInfo.getCertificate());
      }
      catch (Exception e)
      {
        // A failure to show the certificate is reported through CommandUtil; the command returns
        // no artifact in either case.
        CommandUtil.error(this, e);
      }
      return null;
    }
  }

  BSslSessionInfo sslInfo;
  // The certificate link label comes from the workbench lexicon, with English text as the
  // fallback.
  private static Lexicon lex  = Lexicon.make("workbench");

}
