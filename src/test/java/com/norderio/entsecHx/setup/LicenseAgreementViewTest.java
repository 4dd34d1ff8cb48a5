package com.norderio.entsecHx.setup;

import static org.junit.Assert.assertTrue;

import com.norderio.entsec.BEndUserLicenseAgreement;
import com.norderio.entsec.BThirdPartyLicenses;
import com.norderio.entsecHx.HxPage;

import javax.baja.agent.AgentList;
import javax.baja.hx.BHxView;
import javax.baja.sys.BComponent;

import org.junit.Test;

/** The licence agreement view, as the registry gives it for the agreement components. */
public class LicenseAgreementViewTest
{
  @Test
  public void eachAgreementShowsItsOwnLicencePage() throws Exception
  {
    // Each agreement type points the iframe at its own login path, "/login/eula" or
    // "/login/thirdPartyLicenses".
    assertTrue(write(new BEndUserLicenseAgreement()).contains("<iframe id='licenseFile' src='/login/eula' onload='fixStyle();'></iframe>"));
    assertTrue(write(new BThirdPartyLicenses()).contains("src='/login/thirdPartyLicenses'"));
  }

  private static String write(BComponent agreement) throws Exception
  {
    AgentList views = agreement.getAgents(null);
    BHxView view = null;
    // This stops at the first agent whose instance is a licence agreement view. If there is none,
    // view stays null and the write below throws a NullPointerException.
    for (int i = 0; i < views.size() && view == null; i++)
      if (views.get(i).getInstance() instanceof BHxLicenseAgreementView) view = (BHxView)views.get(i).getInstance();
    HxPage page = new HxPage();
    view.write(page.op(agreement));
    return page.out();
  }
}
