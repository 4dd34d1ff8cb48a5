/*
 * Renders the two-level HTML tab bar for the enterprise security navigation tree of the current
 * user. write first resolves a nav path for the current target, trying the target's own nav node,
 * then the node owning its type, then a path stored in a cookie, and saves any found path back
 * into a session cookie. It then draws a fixed root tab, one tab per visible root child, and, when
 * the selected root child has children, a second row of links for them. include decides visibility
 * from permissions, getNavOrd chooses the link each tab points to, and makeNavCookie and
 * getNavPathFromCookie write and read the path as slash-separated nav names.
 */
package com.norderio.entsecHx;

import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.nav.BEntsecNavContainer;
import com.norderio.entsec.nav.BEntsecNavNode;
import com.norderio.entsec.nav.EntsecNavTree;

import java.util.StringTokenizer;

import javax.baja.gx.BImage;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nav.BINavNode;
import javax.baja.nre.util.Array;
import javax.baja.security.BIProtected;
import javax.baja.security.BPermissions;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.util.BTypeSpec;
import javax.servlet.http.Cookie;

public class NavBar
{

  public void write(HxOp op)
    throws Exception
  {
    BEnterpriseSecurityService service =
      (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
    String brandModuleName = service.getBrandingManager().getBrandModule();

    // The nav tree is obtained per user, so each user's bar reflects that user's tree.
    EntsecNavTree navTree = service.getNavTree(op.getUser());

    // determine current nav path
    ///////////////////////////////////////////////////////////////

    BObject target = op.get();
    BINavNode navTarget = null;
    // A nav container whose container is the tree root renders nothing at all; other containers
    // are looked up by the op's ORD without its view query.
    if (target instanceof BEntsecNavContainer)
    {
      BINavNode node = ((BEntsecNavContainer)target).getContainer();
      if ( node == (BINavNode)navTree.getRoot()) return;

      navTarget = navTree.findNavNode(op.getOrdWithoutViewQuery());
    }
    else
      navTarget = navTree.findNavNode(target);

    BINavNode[] navPath = navTree.getNavPath(navTarget);

    // When the target is not in the tree, the tree node that owns the target's type supplies the
    // path instead.
    if (navPath == null)
    {

      BTypeSpec targetType = op.get().getType().getTypeSpec();
      BINavNode targetTypeOwner = navTree.getTypeOwner(targetType);
      if (targetTypeOwner != null)
        navPath = navTree.getNavPath(targetTypeOwner);
    }

    if (navPath == null)
      navPath = getNavPathFromCookie(navTree, op);
    if (navPath != null)
    {
      // Max age -1 keeps the cookie only for the browser session; a path read from the cookie is
      // written back unchanged.
      Cookie navCookie = makeNavCookie(navPath);
      navCookie.setMaxAge(-1);
      op.getResponse().addCookie(navCookie);
    }

    // render the nav bar html
    ///////////////////////////////////////////////////////////////

    HtmlWriter out = op.getHtmlWriter();
    out.w("<div class='navbar' id='entsec-navbar' >");

      BINavNode navRoot = navTree.getRoot();
      BINavNode[] roots = navRoot.getNavChildren();

      // always section
      out.w("<table border='0' cellspacing='0' cellpadding='0' style='width: 100%;'>");

      out.w("<tr>");
        out.w("<td colspan='100'>&nbsp;");
        out.w("</td>");

        out.w("<td rowspan='2'>");    // powered by image
        // The powered-by image cell spans both rows of the table.
        HxUtil.makeImageJS(BHxAccessProfile.POWERED, op);
        out.w("</td>");

      out.w("</tr>");

      out.w("<tr>");

        // root tab
            out.w("<td class='navbar-level1-tab-left-off' >");
              out.w("<img src='module://").w(brandModuleName).w("/rc/header/tab_off_left.png'/>");
            out.w("</td>");

            out.w("<td class='navbar-level1-tab-middle-off-bg' >");

          out.w("<table border='0' cellspacing='0' cellpadding='0'><tr>");
            out.w("<td class='navbar-level1-tab-middle-off' style='padding-right: 3px;'><img src=\"")
              .w(HxUtil.encodeURLForHref(navRoot.getNavIcon().getOrdList().get(0).toString()))
              .w("\"/></td>");
            out.w("<td class='navbar-level1-tab-middle-off navbar-level1-unselected'>");

              // The root tab is always drawn in the off style and links to the root of the
              // entsecnav scheme.
              out.w("<a href='station:|entsecnav:/'>");
              out.safe(navRoot.getNavDisplayName(op));
              out.w("</a>");

              out.w("</td>");
          out.w("</tr></table>");

            out.w("</td>");

            out.w("<td class='navbar-level1-tab-right-off'>");
              out.w("<img src='module://").w(brandModuleName).w("/rc/header/tab_off_right.png'/>");
            out.w("</td>");

            out.w("<td style='width: 30px;'>&nbsp;&nbsp;</td>");

        // root children tabs
            BINavNode selected = null;
            for(int i=0; i<roots.length; ++i)
            {
          // Hidden children are skipped, as are children whose getNavOrd is null, which happens
          // when a child has children but none is visible.
          if (!include(roots[i], op)) continue;
          boolean hasChildren = roots[i].hasNavChildren();

          BOrd navOrd = getNavOrd(roots[i], 1, op);
          if (navOrd == null) continue;

          boolean isSelection = false;
          BIcon navIcon = BEntsecNavNode.getNavIcon(roots[i], op);

          // Only the first element of the path selects a top-level tab. An empty path from a "/"
          // cookie selects none.
          if ((navPath != null) && (navPath.length > 0) && (roots[i] == navPath[0]))
          {
              selected = roots[i];
              isSelection = true;
          }

          String cls = null;
          String linkCls = null;
          String linkStyle = null;
                    // The theme name is read from the session for each child tab.
                    String themeName = (String) op.getRequest().getSession().getAttribute("themeName");
          // Only a selected tab with children uses the "on" classes; a selected leaf tab is drawn
          // like an unselected one, and the Zebra theme omits the "on" cap images.
          if (isSelection && hasChildren)
          {
            out.w("<td class='navbar-level1-tab-left-on' >");
            if (themeName.equals("Zebra") == false)
              out.w("<img src='module://").w(brandModuleName).w("/rc/header/tab_on_left.png'/>");
            out.w("</td>");

            out.w("<td class='navbar-level1-tab-middle-on' >");

            cls = "navbar-level1-tab-middle-on";
            linkCls = "navbar-level1-selected";
          }
          else
          {
            out.w("<td class='navbar-level1-tab-left-off' >");
              out.w("<img src='module://").w(brandModuleName).w("/rc/header/tab_off_left.png'/>");

              out.w("<td class='navbar-level1-tab-middle-off-bg' >");
            
            cls = "navbar-level1-tab-middle-off";
            linkCls = "navbar-level1-unselected";
          }

          out.w("<table border='0' cellspacing='0' cellpadding='0'><tr>");
            out.w("<td class='").w(cls).w("' style='padding-right: 3px;'><img src=\"")
              .w(HxUtil.encodeURLForHref(navIcon.getOrdList().get(0).toString())).w("\"/></td>");
          out.w("<td class='").w(cls).w(" ").w(linkCls).w("'>");


            // The href is URL-encoded and the display name is written through safe, which escapes
            // it as HTML text.
            out.w("<a href='").w(HxUtil.encodeURLForHref(navOrd.toString())).w("'>");
            out.safe(roots[i].getNavDisplayName(op));
            out.w("</a>");

                out.w("</td>");
          out.w("</tr></table>");

          out.w("</td>");

          // tab 'right cap'
          if (isSelection && hasChildren)
          {
            out.w("<td class='navbar-level1-tab-right-on' >");
          if (themeName.equals("Zebra") == false)
            out.w("<img src='module://").w(brandModuleName).w("/rc/header/tab_on_right.png'/>");
            out.w("</td>");
          }
          else
          {
            out.w("<td class='navbar-level1-tab-right-off' >");
              out.w("<img src='module://").w(brandModuleName).w("/rc/header/tab_off_right.png'/>");
            out.w("</td>");
          }

          // add space
          out.w("<td style='width: 80px;'>&nbsp;&nbsp;</td>");
            }
        // This filler cell takes the remaining width so the tabs stay left-aligned.
        out.w("<td style='width: 100%;'>&nbsp;</td>");
      out.w("</tr>");

      out.w("</table>");

      // secondary nav section when root tabs have children
      ////////////////////////////////////////////////////////

      if ((selected != null) && (selected.hasNavChildren()))
      {
        out.w("<table border='0' width='100%' cellspacing='0' cellpadding='0'>");

          // The second row lists the selected tab's children, using the same include test as the
          // first row.
          BINavNode[] level2 = selected.getNavChildren();
          out.w("<tr>");
        out.w("<td class='navbar-level2-unselected'>&nbsp;&nbsp;</td>");
              for(int i=0; i<level2.length; ++i)
              {
            if (!include(level2[i], op)) continue;

            // The second element of the path selects a level-2 link, so a path shorter than two
            // selects none.
            boolean isSelection = (navPath != null) && (navPath.length > 1) && (level2[i] == navPath[1]);
            BIcon navIcon = BEntsecNavNode.getNavIcon(level2[i], op);

            String cls = null;

            if (isSelection)
              cls = "navbar-level2-selected";
            else
              cls = "navbar-level2-unselected";

            out.w("<td>");
            out.w("<table border='0' cellspacing='0' cellpadding='0'>");
            out.w("<tr>");
            out.w("<td class='").w(cls).w(" navbar-level2-icon'>");
            // Level-2 icons are written as images through HxUtil, unlike the level-1 icons, which
            // are plain img tags.
            HxUtil.makeImageJS(BImage.make(navIcon),op);
            out.w("</td>");
            out.w("<td class='").w(cls).w(" navbar-level2-label'>");
            out.w("<a href='").w(HxUtil.encodeURLForHref(getNavOrd(level2[i], 2, op).toString())).w("'>");
            out.safe(level2[i].getNavDisplayName(op));
            out.w("</a>");
            out.w("</td>");
            out.w("</tr>");
            out.w("</table>");
            out.w("</td>");
          }
          out.w("<td class='navbar-level2-unselected' width='100%'>&nbsp;</td>");
          out.w("</tr>");
        out.w("</table>");
      }

    out.w("</div>");
  }

  /**
   * get Ord + suffix for specified nav level
   * @param navLevel 1 is root + root children nav.
   */
  public static BOrd getNavOrd(BINavNode node, int navLevel, Context cx)
  {
    // A leaf always links to its own nav ORD, whatever the level.
    if (!node.hasNavChildren())
      return node.getNavOrd();

    // At level 1 the tab links to the first visible child at level 2; e.g. children B (hidden) and
    // C (visible) give getNavOrd(C, 2), and null when no child is visible.
    if (navLevel == 1)
    {
      // use first child that is viewable to user
      //
      BINavNode[] children = node.getNavChildren();
      for(int i=0; i<children.length; ++i)
      {
        if (include(children[i], cx))
          return getNavOrd(children[i], navLevel + 1, cx);
      }
      return null;
    }

    // A level-2 node with children links to itself, using the entsec nav ORD when it is a
    // BEntsecNavNode.
    if (navLevel == 2)
    {
      // for the second level, use the node itself rather than its children
      //
      if (node instanceof BEntsecNavNode)
        return ((BEntsecNavNode)node).getEntsecNavOrd();
      else
        return node.getNavOrd();
    }

    // Levels other than 1 and 2 fall back to the node's own nav ORD.
    return node.getNavOrd();
  }

  /**
   * Whether the node should be shown to the user of the given context.
   */
  public static boolean include(BINavNode node, Context cx)
  {
    // The user may be null; the general permission check at the end is skipped in that case.
    BUser user = cx.getUser();
    if (node instanceof BEntsecNavNode)
    {
      BEntsecNavNode navNode = (BEntsecNavNode)node;

      // An entsec node's own include test can hide it before any permission check.
      if (!((BEntsecNavNode)node).include(cx))
         return false;

      // A group is shown only if at least one child is visible, checked recursively, so a group
      // whose children are all hidden disappears.
      if (((BEntsecNavNode)node).isNavGroup())  // check children
      {
        BINavNode[] children = node.getNavChildren();
        for(int i=0; i<children.length; ++i)
        {
          if (include(children[i], cx))
            return true;
        }

        return false;
      }

      // Special nodes are judged by their target: a missing target hides the node, an unprotected
      // target shows it, and a protected target needs operator read for the user.
      if (navNode.isSpecial())
      {
        BINavNode target = navNode.getTarget(cx);
        if (target == null)
          return false;
        if (!(target instanceof BIProtected)) return true;
        BPermissions p = user.getPermissionsFor((BIProtected)target);
        return p.hasOperatorRead();
      }
    }

    // if node is protected, make sure user can at least read it
    //
    if ((user != null) && (node instanceof BIProtected))
    {
      BPermissions p = ((BIProtected)node).getPermissions(cx);
      return p.hasOperatorRead();
    }

    return true;
  }

  /**
   * create the cookie that we send back with the response so that we can reselect
   * the tabs later as long as we still have a selected object.
   */
  public Cookie makeNavCookie(BINavNode[] navPath)
  {
    // The 16 characters per element are only a capacity hint; e.g. nodes named A and B give
    // "/A/B", and an empty path gives "/", before escaping.
    StringBuffer path = new StringBuffer(navPath.length * 16);
    path.append('/');
    for(int i=0; i<navPath.length; ++i)
    {
      if (i != 0)
          path.append('/');

      path.append(navPath[i].getNavName());
    }

    return new Cookie("entsecNavPath", SlotPath.escape(path.toString()));
  }

  public BINavNode[] getNavPathFromCookie(EntsecNavTree navTree, HxOp op)
  {
    // Null is returned when the request has no cookies or none is named entsecNavPath.
    Cookie[] cookies = op.getRequest().getCookies();
    if (cookies == null) return null;

    Cookie navCookie = null;
    for(int i=0; i<cookies.length; ++i)
    {
      if (cookies[i].getName().equals("entsecNavPath"))
      {
        navCookie = cookies[i];
        break;
      }
    }
    if (navCookie == null) return null;

    String pathString = SlotPath.unescape(navCookie.getValue());

    // A bare "/" yields an empty array, which selects no tab but still counts as a found path.
    if (pathString.equals("/"))
      return new BINavNode[0];

    BINavNode parent = (BINavNode)navTree.getRoot();
    Array<BINavNode> path = new Array<BINavNode>(BINavNode.class, 2);
    // Each token is resolved as a nav child of the previous node, starting at the root; any
    // unknown name discards the whole path and returns null.
    StringTokenizer t = new StringTokenizer(pathString, "/");
    while(t.hasMoreTokens())
    {
      String pathElem = t.nextToken();

      if (pathElem.length() == 0)
      {
        if (path.size() == 0)
          continue;
        else
          return null;
      }

      BINavNode child = parent.getNavChild(pathElem);
      if (child == null) return null;
      path.add(child);
      parent = child;
    }

    // trim returns an array sized to the nodes actually found.
    return path.trim();
  }

}
