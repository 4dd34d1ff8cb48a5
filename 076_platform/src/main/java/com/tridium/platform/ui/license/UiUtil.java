package com.tridium.platform.ui.license;

import java.util.ArrayList;
import java.util.List;

import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

import com.tridium.platform.license.IFileInfo;
import com.tridium.sys.license.dom.VendorCertificate;
import com.tridium.workbench.tools.BRequestLicenseTool;

/**
 * UiUtil builds what the licence views show the user after a licence update,
 * and asks for a licence.
 */
public final class UiUtil
{
  private UiUtil() {}

  /**
   * The message, then the files added, updated and removed, then the extra
   * text (such as a restart note) when there is one.
   */
  public static BWidget buildUpdateDescription(String message, String extra, List<IFileInfo> adds, List<IFileInfo> updates, List<IFileInfo> removes)
  {
    // One column: the message, each heading and each file are rows in that order.
    BGridPane grid = new BGridPane(1);
    grid.add(null, new BLabel(message));
    section(grid, "UiUtil.added", adds);
    section(grid, "UiUtil.updated", updates);
    section(grid, "UiUtil.removed", removes);
    // A null extra adds nothing.
    if (extra != null) grid.add(null, new BLabel(extra));
    return grid;
  }

  private static void section(BGridPane grid, String key, List<IFileInfo> files)
  {
    // A null or empty list adds no heading.
    if (files == null || files.isEmpty()) return;
    grid.add(null, new BLabel(lex.getText(key)));
    // Two spaces set each file name under its heading.
    for (IFileInfo f : files) grid.add(null, new BLabel("  " + f.getInstalledFileName()));
  }

  /** Opens the licence request tool for the host. */
  public static void requestLicense(BWidget shell, String hostId) { BRequestLicenseTool.requestLicense(shell, hostId); }

  /**
   * The certificates that the entitlement server has newer than these; none
   * here, as no entitlement server is reached.
   */
  public static List<VendorCertificate> getCertificateUpdate(List<VendorCertificate> certificates) { return new ArrayList<>(); }

  /**
   * The platform lexicon holds the section heading keys.
   */
  private static final Lexicon lex = Lexicon.make("platform");
}
