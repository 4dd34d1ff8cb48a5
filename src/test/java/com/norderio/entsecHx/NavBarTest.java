package com.norderio.entsecHx;

import static org.junit.Assert.assertNull;

import com.norderio.entsec.nav.EntsecNavTree;

import javax.baja.sys.BComponent;

import org.junit.Test;

/** The entsec nav bar's path remembered in the browser's cookie. */
public class NavBarTest
{
  @Test
  public void aRequestWithoutCookiesRemembersNoPath()
  {
    BComponent root = new BComponent();
    // The page's request answers null to every cookie call, so no path comes back.
    assertNull(new NavBar().getNavPathFromCookie(new EntsecNavTree(root), new HxPage().op(root)));
  }
}
