/*
 * Extends the report command so each report's form also carries a navigation path, icon and index,
 * kept as the first BEntsecNav child of the report component. getReportTab builds an unparented
 * component holding name, nav, icon and index fields, prefilled from an existing report's nav
 * child when a name is given. handleAdd and handleEdit read the posted values back through that
 * tab, create, update or remove the nav child, and then call rebuildNav. handleDelete removes
 * every checked report and rebuilds navigation once. rebuildNav asks the enterprise security
 * service to rebuild default navigation, with two fallbacks when that throws.
 */
package com.norderio.entsecHx;

import com.tridium.hx.ErrorDialog;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.nav.BEntsecNav;
import com.norderio.entsecHx.orionToolsHx.ReportCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;

/**
 * Custom implementation of ReportCommand to add nav, icon and index properties
 *
 * @see ReportCommand
 */
public abstract class EntsecReportCommand
    extends ReportCommand
{
  public EntsecReportCommand(BHxView view) {
    super(view);
  }

  /**
   * @see ReportCommand#getReportTab(String, HxOp)
   */
  @Override
  public Tab getReportTab(String reportName, HxOp op)
  {
    // The fields live on a fresh component; with a null reportName every field keeps its DEFAULT
    // value, which is how handleAdd gets an empty form.
    BComponent c = new BComponent();
    BString name = BString.DEFAULT;
    BString nav = BString.DEFAULT;
    BIcon icon = BIcon.DEFAULT;
    BInteger index = BInteger.DEFAULT;
    if(reportName != null)
    {
      // The slot name is stored escaped, so it is unescaped before it is shown in the name field.
      name = BString.make(SlotPath.unescape(reportName));
      BComponent container = getContainer(op);
      BComponent report = (BComponent)container.get(reportName);
      // Only the first BEntsecNav child is read; a report without one leaves nav, icon and index
      // at their defaults.
      BEntsecNav[] entsecNav = (BEntsecNav[])report.getChildren(BEntsecNav.class);
      if (entsecNav.length > 0)
      {
        nav = BString.make(entsecNav[0].getParentPath());
        icon = entsecNav[0].getIconOverride();
        index = BInteger.make(entsecNav[0].getIndex());
      }
    }
    c.add(NAME, name);
    // The nav field is edited through a group chooser field editor and is allowed to be null.
    c.add(NAV, nav, 0, BFacets.make("fieldEditor",BString.make("entsec:EntsecGroupChooserFE"), "allowNull", BBoolean.TRUE), null);
    c.add(ICON, icon);
    c.add(INDEX, index);
    // Wrapping the component in an op named "fields" lets the field sheet render it, and lets
    // save() on the tab return it with the posted values.
    return new Tab(BHxFieldSheet.INSTANCE,op.make("fields",c,null));
  }

  /**
   *
   * @see ReportCommand#handleAdd(HxOp)
   */
  @Override
  public String handleAdd(HxOp op)
          throws Exception
  {
    BComponent container = getContainer(op);
    // A null report name gives a blank tab, and save() fills it from the submitted form.
    BComponent save = (BComponent)getReportTab(null,op).save();
    String addName = save.get(NAME).toString();
    // The unescaped name is compared against the container's display name, and a match aborts
    // before anything is created.
    if (SlotPath.unescape(addName).equals(container.getDisplayName(op)))
      throw new IllegalStateException("Report Name cannot be the same as Main Report:"+ container.getDisplayName(op));
    String nav = save.get(NAV).toString();
    BIcon icon = (BIcon)save.get(ICON);
    BInteger index = (BInteger)save.get(INDEX);

    BComponent newReport = getNewReport(op);
    // An empty nav string means no nav hint: the report is added without a BEntsecNav child and
    // navigation is not rebuilt.
    if (nav.length() > 0)
    {
      BEntsecNav entsecNav = new BEntsecNav(nav, BFormat.make(addName),"", index.getInt());
      newReport.add(null, entsecNav);
      // The nav child is attached before the report joins the container, so the rebuild that
      // follows already sees it.
      container.add(SlotPath.escape(addName) + "?", newReport, Integer.MIN_VALUE, op);
      rebuildNav(entsecNav, op);
    }
    else
      container.add(SlotPath.escape(addName) + "?", newReport, Integer.MIN_VALUE, op);
    // The browser is sent to the new report through its slot path.
    redirect(op, BOrd.make("station:|" + newReport.getSlotPath()));
    return null;
  }

  /**
   *
   * @see ReportCommand#handleEdit(HxOp)
   */
  @Override
  public String handleEdit(HxOp op)
      throws Exception
  {
    // The "report" form value is the slot name of the report being edited.
    String reportForm = op.getFormValue("report");
    BComponent container = getContainer(op);
    BComponent editReport = container.get(reportForm).asComponent();
    // Passing the existing slot name prefills the tab from the report's nav child before save()
    // applies the posted values.
    BComponent save = (BComponent)getReportTab(reportForm, op).save();

    String newEditName = save.get(NAME).toString();
    if (SlotPath.unescape(newEditName).equals(container.getDisplayName(op)))
      throw new IllegalStateException("Report Name cannot be the same as Main Report:"+ container.getDisplayName(op));
    String nav = save.get(NAV).toString();
    BIcon icon = (BIcon)save.get(ICON);
    BInteger index = (BInteger)save.get(INDEX);


    // The four combinations are handled below: wanted and missing creates a nav child, unwanted
    // and present removes it, wanted and present updates all four properties, and neither changes
    // nothing.
    boolean wantsNav = nav.length() > 0;
    boolean alreadyHasNav = false;
    BEntsecNav entsecNav = null;
    BEntsecNav[] navList = (BEntsecNav[])editReport.getChildren(BEntsecNav.class);
    if (navList.length > 0)
    {
      entsecNav = navList[0];
      alreadyHasNav = true;
    }
    if (wantsNav && !alreadyHasNav)
    {
      entsecNav = new BEntsecNav(nav,BFormat.make(newEditName),"",index.getInt());
      editReport.add(null,entsecNav);
    }
    else if (!wantsNav && alreadyHasNav)
      editReport.remove(entsecNav.getName());
    else if (wantsNav && alreadyHasNav)
    {
      entsecNav.setParentPath(nav);
      entsecNav.setNavDisplayFormat(BFormat.make(newEditName));
      entsecNav.setIconOverride(icon);
      entsecNav.setIndex(index.getInt());
    }

    // A rename happens only when the posted name differs from the current slot name, and the new
    // name is escaped first.
    if (!reportForm.equals(newEditName))
      container.rename(editReport.getPropertyInParent(), SlotPath.escape(newEditName), op);
    // entsecNav may be null here or already detached; it is passed only as the hint to reset if
    // the rebuild fails.
    rebuildNav(entsecNav, op);
    // The page is redirected only when the edited report is the object being viewed, so it follows
    // a renamed slot path.
    if (editReport == op.get())
      redirect(op, BOrd.make("station:|" + editReport.getSlotPath()));
    return null;
  }

  /**
   *
   * @see ReportCommand#handleDelete(HxOp)
   */
  @Override
  public String handleDelete(HxOp op) throws Exception
  {
    BComponent container = getContainer(op);
    // Each dynamic property of the container is a candidate; a form value named "report-" plus its
    // slot name marks it for deletion.
    Property[] props = container.getDynamicPropertiesArray();
    boolean useful = false;
    boolean redirectToMain = false;

    for(int i=0; i<props.length; ++i)
    {
      if (op.getFormValue("report-" + props[i].getName()) == null)  continue;

      BComplex deletedReport = (BComplex)container.get(props[i]);
      container.remove(deletedReport.getName(), op);
      useful = true;
      // Deleting the report currently being viewed sends the page back to the container
      // afterwards.
      if (deletedReport == getSubject(op))
        redirectToMain = true;
    }
    if (useful)
    {
      // Navigation is rebuilt once after all removals, with no nav hint to reset on failure.
      rebuildNav(null, op);
      if (redirectToMain)
        redirect(op, BOrd.make("station:|" + container.getSlotPath()));
      return null;
    }
    else
    {
      // With nothing selected, a JavaScript alert built from lexicon words is written and
      // "deleteReport" is returned; out.safe escapes the localized text.
      HtmlWriter out = op.getHtmlWriter();
      out.w("alert('No ");
      out.safe(lexModule.getText("reports",op));
      out.w(" selected, please select a ");
      out.safe(lexModule.getText("report",op));
      out.w(".');");
      return "deleteReport";
    }
  }

  /**
   * Rebuild navigation, catches exception and resets supplied BEntsecNav parentPath() to default;
   * if that also fails the nav hint is removed and navigation rebuilt again.
   *
   * @param nav nav hint to reset on failure, may be null
   * @param op HxOp
   * @throws Exception
   */
  public void rebuildNav(BEntsecNav nav, HxOp op)
          throws Exception
  {
    try
    {
      BEnterpriseSecurityService service = (BEnterpriseSecurityService) Sys.getService(BEnterpriseSecurityService.TYPE);
      service.doRebuildDefaultNav();
      // refresh runs only when the first rebuild succeeds; neither fallback path calls it.
      refresh(op);
    }
    catch (Exception e)
    {
      // Without a nav hint the exception is swallowed and nothing further happens.
      if (nav == null) return;
      try
      {
        BEnterpriseSecurityService service = (BEnterpriseSecurityService) Sys.getService(BEnterpriseSecurityService.TYPE);
        // Second attempt: the hint's parent path is reset to the property's default value and
        // navigation is rebuilt.
        nav.setParentPath(BEntsecNav.parentPath.getDefaultValue().toString());
        service.doRebuildDefaultNav();
      }
      catch (Exception ee)
      {
        ee.printStackTrace();
        // Last resort: the hint is removed from its parent, navigation is rebuilt again, and an
        // error dialog reports the first exception.
        nav.getParent().asComponent().remove(nav.getPropertyInParent());
        BEnterpriseSecurityService service = (BEnterpriseSecurityService) Sys.getService(BEnterpriseSecurityService.TYPE);
        service.doRebuildDefaultNav();
        (new ErrorDialog("Error", this, e, "Navigation not able to be rebuilt. Removing nav hint and rebuilding.")).open(op);
      }
    }
  }


  /**
   * Field slot names come from this class's lexicon and are escaped so localized text forms valid
   * slot names.
   */
  private static Lexicon APP_LEX = Lexicon.make(EntsecReportCommand.class);
  private static String NAME = SlotPath.escape(APP_LEX.getText("name"));
  private static String NAV = SlotPath.escape(APP_LEX.getText("navigationPath"));
  private static String ICON = SlotPath.escape(APP_LEX.getText("icon"));
  private static String INDEX = SlotPath.escape(APP_LEX.getText("index"));

}
