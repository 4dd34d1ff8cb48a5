/*
 * Shows a license text for an end-user license agreement or a third-party licenses component. It
 * writes a container div around an iframe that loads the matching login page path. The component's
 * type picks the path, and the frame's onload handler calls fixStyle once that page has loaded.
 */
package com.norderio.entsecHx.setup;

import com.norderio.entsec.BEndUserLicenseAgreement;
import com.norderio.entsec.BThirdPartyLicenses;
import com.norderio.entsecHx.BHxAccessProfile;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent=@AgentOn(types={"entsec:EndUserLicenseAgreement", "entsec:ThirdPartyLicenses"},
                            app="entsec",
                            requiredPermissions = "rR"))
@NiagaraSingleton
public class BHxLicenseAgreementView extends BHxView implements BHxAccessProfile.IFullHeight
{
  /**
   * Framework constructor.
   */
  protected BHxLicenseAgreementView()
  {
  }

  /**
   * Write this view.
   */
  public void write(HxOp op)
    throws Exception
  {
    op.addJavaScript(BOrd.make("module://web/com/tridium/web/rc/loginN4.js"));
    HtmlWriter out = op.getHtmlWriter();
    out.w("<!-- @noSnoop -->");
    out.w("<div class='licenseAgreement'>");
    String frameContent = "";
    // Type.is also matches subtypes, and the agreement check runs first, so a type that is both
    // shows the agreement. For a component of neither type, frameContent stays empty.
    if (op.getComponent().getType().is(BEndUserLicenseAgreement.TYPE))
    {
      frameContent = "/login/eula";
    }
    else if (op.getComponent().getType().is(BThirdPartyLicenses.TYPE))
    {
      frameContent = "/login/thirdPartyLicenses";
    }

    // fixStyle must be defined in the page for this onload handler to work. The script added at
    // the start of write is the only script this view adds.
    out.w("<iframe id='licenseFile' src='").w(frameContent).w("' onload='fixStyle();'></iframe>");
    out.w("</div>");
  }

///////////////////////////////////////////////////////////////
// Component
///////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxLicenseAgreementView.class);

///////////////////////////////////////////////////////////////
// Instance
///////////////////////////////////////////////////////////////

  public static final BHxLicenseAgreementView INSTANCE = new BHxLicenseAgreementView();
}
