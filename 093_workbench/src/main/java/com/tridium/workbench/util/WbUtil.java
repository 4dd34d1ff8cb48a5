package com.tridium.workbench.util;

import com.tridium.ui.BFindPane;
import com.tridium.ui.Binder;
import com.tridium.util.CompUtil;
import com.tridium.web.WebUtil;
import com.tridium.workbench.propsheet.BPropertyEntry;
import com.tridium.workbench.shell.BErrorPanel;
import com.tridium.workbench.web.browser.BrowserUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.naming.BISession;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIPropertyContainer;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Slot;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.text.FindPattern;
import javax.baja.ui.util.UiLexicon;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BServiceContainer;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;
import javax.baja.web.BIWebProfile;
import javax.baja.web.BWebProfileConfig;
import javax.baja.web.js.BIJavaScript;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.WbSys;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrEditDialog;
import javax.baja.workbench.view.BWbComponentView;
import javax.baja.workbench.view.BWbView;

/**
 * WbUtil is a collection of workbench utility routines.
 */
public class WbUtil
{


  /**
   * Copy the input to the output, replacing each "$(key)" with the
   * matching macro value, or with the key itself if it is undefined.
   */
  static public void loadWithMacros(InputStream in,
                                    OutputStream out,
                                    Properties macros)
    throws IOException
  {
    int c;

    // Reads one byte at a time until end of stream (-1); every byte that is not part of a "$("
    // sequence is copied through unchanged.
    while((c = in.read()) >= 0)
    {
      if (c != '$')
      {
        out.write(c);
        continue;
      }

      // assume "$(" + key + ")"
      c = in.read();
      // A '$' not followed by '(' is written with the next byte; if the stream ends right after
      // '$', only the '$' is written.
      if (c != '(')
      {
        out.write('$');
        if (c >= 0) out.write(c);
        continue;
      }

      // find matching ")" and extract key
      StringBuilder s = new StringBuilder();
      while((c = in.read()) != ')' && c >= 0) s.append((char)c);
      String key = s.toString();

      // substitute macro value
      String val = macros.getProperty(key, key);
      // Each char is written as one byte, so characters above 0xFF in macro values lose their high
      // bits.
      for(int i = 0; i < val.length(); ++i)
        out.write(val.charAt(i));
    }
  }

  /**
   * Mix two colors.  The mix percent should
   *  be between 0 and 1 - where 0
   * returns colorA, 1 returns colorB and
   * an interpolated value in between.
   */
  static public BColor mixColors(BColor colorA, BColor colorB, float mix)
  {
    // Out-of-range mix is clamped here, so the interpolation below only sees 0 < mix < 1.
    if ((mix <= 0)) return colorA;
    if ((mix >= 1)) return colorB;

    // Example: red 0 to 200 at mix 0.25 gives (int)(0 + 200 * 0.25) = 50; casting truncates toward
    // zero.
    int red = (int)(colorA.getRed()+(colorB.getRed()-colorA.getRed()) * mix);
    int green = (int)(colorA.getGreen()+(colorB.getGreen()-colorA.getGreen()) * mix);
    int blue = (int)(colorA.getBlue()+(colorB.getBlue()-colorA.getBlue()) * mix);
    int alpha = (int)(colorA.getAlpha()+(colorB.getAlpha()-colorA.getAlpha()) * mix);
    return BColor.make(red,green,blue,alpha);
  }

  /**
   * Given a float anywhere in a range that takes in three vertex colors
   * lowColor, midColor and highColor along with a low bound (min) and
   * high bound (max), make a gradient and return the interpolated value
   * of the color which corresponds with the float.  If the float is
   * outside the range, return the high or low end color.
   */
  static public BColor floatToColor(float value,
                                    BColor lowColor, BColor midColor, BColor highColor,
                                    float min, float max)
  {
    // segments
    float delta = Math.abs(max - min) / 2.0f;
    // Example: min 0, max 100 gives delta 50 and mid 50; values below 50 blend low to mid, the
    // rest blend mid to high.
    float mid = min + delta;
    float m, b;
    
    //red, green & blue components, initially we don't know
    //which one will be calculated
    int red;
    int green;
    int blue;
    
    // If max equals min, delta is 0 and the slopes below divide by zero, so a value equal to min
    // yields an infinite or NaN slope.
    if (value < mid)
    {
      // if too low, return lower end
      if (value < min) return lowColor;
      
      // set up slope (m) and y-intercept (b) from low to middle
      // and interpolate red, green and blue components
      m = (float)(midColor.getRed() - lowColor.getRed()) / delta;
      // The line passes through (mid, midColor), so value == min gives midColor - (midColor -
      // lowColor) = lowColor.
      b = (float) (midColor.getRed()) - m * mid;
      red = (int)(m * value + b);
      m = (float)(midColor.getGreen() - lowColor.getGreen()) / delta;
      b = (float) (midColor.getGreen()) - m * mid;
      green = (int)(m * value + b);
      m = (float)(midColor.getBlue() - lowColor.getBlue()) / delta;
      b = (float) (midColor.getBlue()) - m * mid;
      blue = (int)(m * value + b);
    }
    else //value >= mid
    {
      // if too high, return high end
      if (value > max) return highColor;

      // set up slope and y-intercept from mid to high
      // and interpolate red, green and blue components 
      m = (float)(highColor.getRed() - midColor.getRed()) / delta;
      // Both halves share the intercept at mid, so the gradient is continuous there; value == max
      // yields highColor.
      b = (float) (midColor.getRed()) - m * mid;
      red = (int)(m * value + b);
      m = (float)(highColor.getGreen() - midColor.getGreen()) / delta;
      b = (float) (midColor.getGreen()) - m * mid;
      green = (int)(m * value + b);
      m = (float)(highColor.getBlue() - midColor.getBlue()) / delta;
      b = (float) (midColor.getBlue()) - m * mid;
      blue = (int)(m * value + b);
    }
    
    // return interpolated color
    return BColor.make(red,green,blue);
  }

  /**
  * Given a widget anywhere in the window of a baja editor, utility to
  * determine whether the current user context has the superuser
  * permission.
  */
  static public boolean isSuperUser(BWidget widget)
  {
    // Defaults to true, so a widget with no enclosing editor, no context or no resolvable user
    // counts as superuser; only an explicit non-superuser or an exception makes it false.
    boolean isSuperUser=true;
    BWbEditor editor = (BWbEditor)findAncenstorViaComponentTree(widget, BWbEditor.TYPE);
    if (editor != null)
    {
      try
      {
        // see if currently in a context
        Context cx = editor.getCurrentContext();
        if (cx != null)
        {
          BUser user = WbUtil.getUserFromContext(editor, cx);
          if (user != null)
          {
            // The user must be leased before its permissions are read, as they may come from a
            // remote station.
            user.lease();
            if (!user.getPermissions().isSuperUser())
            {
              // not a super user
              isSuperUser = false;
            }
          }
        }
      }
      catch(Exception e)
      {
        log.log(Level.WARNING, "error checking privileges", e);
        isSuperUser = false;
      }
    }
    return isSuperUser;
  }

////////////////////////////////////////////////////////////////
// BatchReplace
////////////////////////////////////////////////////////////////
  
  /** Widget to execute a batch replace of a bunch of strings. */
  public static class BatchReplace extends TableModel
    implements BFindPane.Listener
  {
    public BatchReplace(BWidget owner, String[] oldNames)
    {
      this.owner = owner;
      this.oldNames = oldNames;
      // newNames starts as a copy so the table shows unchanged names until a find pattern is
      // entered.
      this.newNames = oldNames.clone();

      find  = new BFindPane(owner, true, true, this);
      table = new BTable(this, new BatchReplaceController());
      table.setCellRenderer(new BatchReplaceRenderer());
    }
    
    public String[] prompt(String title)
    {
      BEdgePane edge = new BEdgePane();
      edge.setCenter( new BBorderPane(table, BBorder.inset, BInsets.DEFAULT) );
      edge.setBottom( new BBorderPane(find, 10, 0, 0, 0) );
      BConstrainedPane pane = new BConstrainedPane(new BBorderPane(edge));
      pane.setMinSize(400, 200);
      pane.setMaxSize(500, 600);
      
      // Only result 1 from the dialog is treated as acceptance; any other result, including
      // closing the dialog, returns null.
      int r = BDialog.open(owner, title, pane, 3);
      if (r != 1) return null;
      
      // Saving the find pane keeps the pattern for later use; it only runs when the replace is
      // accepted.
      find.save();
      return newNames;
    }

////////////////////////////////////////////////////////////////
// Listener
////////////////////////////////////////////////////////////////

    public void findPatternModified(FindPattern pattern, String replace)
    {
      // update new names
      for(int i=0; i<newNames.length; ++i)
        newNames[i] = pattern.replace(oldNames[i], replace);
      // Every row is recomputed from the untouched oldNames, so repeated edits of the pattern
      // never compound.
      updateTable();
    }
    
////////////////////////////////////////////////////////////////
// TableModel
////////////////////////////////////////////////////////////////

    public int getRowCount() { return oldNames.length; }
    public int getColumnCount() { return 2; }
    public String getColumnName(int col) { return col == 0 ? lexOld : lexNew; }
    public Object getValueAt(int row, int col) { return col == 0 ? oldNames[row] : newNames[row]; }

    BWidget owner;
    BFindPane find;
    BTable table;
    String[] oldNames;
    String[] newNames;
    String lexOld = UiLexicon.bajaui().getText("old");
    String lexNew = UiLexicon.bajaui().getText("new");
  }
  
  static class BatchReplaceController extends TableController
  {
    /**
     * Keeping the table out of focus traversal leaves keyboard focus in the find pane.
     */
    public boolean isFocusTraversable() { return false; }
  }

  static class BatchReplaceRenderer extends TableCellRenderer
  {
    /**
     * Selection colors equal normal colors, so a selected row looks no different from the rest.
     */
    public BBrush getSelectionForeground(Cell c) { return getForeground(c); }
    public BBrush getSelectionBackground(Cell c) { return getBackground(c); }
  }
  
////////////////////////////////////////////////////////////////
// Composite Deletion
////////////////////////////////////////////////////////////////
  
  /** 
   * Warn users if any of the input slots are composite.
   * @return BDialog.yes, no, or -1 meaning response not needed.
   */
  public static int compositeDeletionWarning(BWidget parentWidget, BComplex[] slots)
  {
    for(int i=0; i<slots.length; ++i)
    {
      // Stops at the first slot that produced a dialog and returns that answer; later slots are
      // not checked.
      int result = compositeDeletionWarning(parentWidget, slots[i].getParent().asComponent(), slots[i].getPropertyInParent());
      if (result != -1) return result;
    }
    return -1;
  }
  
  /**
   * Warn users if the single input slot is composite.  
   * @return BDialog.yes, no, or -1 meaning response not needed.
   */
  public static int compositeDeletionWarning(BWidget parentWidget, BIPropertyContainer parent, Slot slot)
  {
    return compositeDeletionWarning(parentWidget, parent, new Slot[] { slot });
  }
    
  /**
   * Warn users if any of the input slot(s) are composite.  
   * @return BDialog.yes, no, or -1 meaning response not needed.
   */
  public static int compositeDeletionWarning(BWidget parentWidget, BIPropertyContainer parent, Slot[] slots)
  {
    for(int i=0; i<slots.length; ++i)
    {
      // 0x1000 is the composite slot flag
      if ((parent.getFlags(slots[i]) & 0x1000) == 0) continue;
      return BDialog.open(parentWidget,
        lex.getText("compositeDelete.warning.title"),
        lex.getText("compositeDelete.warning.message"),
        3, BDialog.WARNING_ICON);
    }
    return -1;
  }

////////////////////////////////////////////////////////////////
// Modules
////////////////////////////////////////////////////////////////
  
  public static boolean isRemoteModuleAvailable(String moduleName, BISession session)
  {
    BObject oSession = (BObject)session;
    // A null result means the session could not answer the module query, which differs from a null
    // Version meaning the module is absent.
    Version version = (Version)oSession.fw(404, moduleName, null, null, null);

    if (version == null) // fall back to resolving the module jar directly
    {
      try
      {
        // Resolving the jar file through the session proves the module exists; any failure counts
        // as unavailable.
        BOrd.make("file:!modules/"+moduleName+".jar").resolve(oSession).get();
        return true;
      }
      catch(Exception e)
      {
        return false;
      }
    }
    
    if (!version.isNull()) return true;
    
    return false;
  }

  /**
   * Search for a service that is rooted off the provided fieldEditor.  
   * This is way to integrate an active shell/tree selection service.
   * 
   * Note: following checks are attempted first, in order:
   * <ol>
   * <li>Look in shell's active ord for "service:[filter]"</li>
   * <li>Look through widget tree for an ancestor matching service type</li>
   * <li>Look through component tree for an ancestor matching service type</li>
   * <li>if no hit and not already looking for a Service Container, make a 
   * recursive call to find the root/parent/default serviceContainer and find the 
   * serviceClass service rooted off this serviceContainer</li></ol>
   */
  public static BObject findService(BWidget fieldEditor, Type serviceType, BWbShell shell)
  {
    // check first for a "service:" ORD relative to the active shell ord
    if (shell != null)
    {
      try  
      {
        // Any failure to resolve the service ORD is ignored so the widget and component tree
        // searches still run.
        BOrd ord = BOrd.make(shell.getActiveOrd(),"service:"+serviceType);
        return ord.get();
      }
      catch (Exception ignore) {}
    }  

    // find via widget ancestor tree
    if (fieldEditor != null)
    {
      BObject result = findAncenstorViaWidgetTree(fieldEditor, serviceType);
      if (result != null) return result;

      // try mapping back to a BComponent
      BComponent firstComponent = (BComponent)findAncenstorViaWidgetTree(fieldEditor, BComponent.TYPE);
      if (firstComponent != null)
      {
        result = findAncenstorViaComponentTree(firstComponent, serviceType);
        if (result != null) return result;
      }
    }

    // do a search for serviceContainers, this will recursively
    // dig up the parent chain if lower serviceContainer found
    if (!serviceType.is(BServiceContainer.TYPE))
    {
      // The recursion looks only for a service container, and the type check above stops it
      // recursing further.
      BServiceContainer serviceContainer = (BServiceContainer)findService(fieldEditor, BServiceContainer.TYPE, shell);
      if (serviceContainer != null)
      {
        // Find top level service container 
        while (serviceContainer.getParent() instanceof BServiceContainer)
        {
          serviceContainer = (BServiceContainer)serviceContainer.getParent();
        }
        // Only the first descendant found is returned when several of the type exist.
        Object[] services = CompUtil.getDescendants(serviceContainer, serviceType.getTypeClass());
        if (services.length > 0) 
          return (BObject)services[0];
      }
    }

    return null;
  }
  
  /** Look through component tree for an ancestor matching type. */
  public static BObject findAncenstorViaComponentTree(BComponent c, Type ancestorType)
  {
    // Returns c itself when it already matches; the cast assumes every parent is a BComponent.
    for(; c != null; c = (BComponent)c.getParent())
    {
      if (c.getType().is(ancestorType))
        return c;
    }
    
    return null;
  }
  
  /** Search for a service starting from the given widget and its shell. */
  public static BObject findService(BWidget fieldEditor, Type serviceType)
  {
    if (fieldEditor != null)
      return findService(fieldEditor, serviceType, BWbShell.getWbShell(fieldEditor));
    return null;
  }

  /** Find an ancenstor that is a BComponent and matching the provided ancestor type */
  public static BObject findAncenstorViaWidgetTree(BWidget fieldEditor, Type ancestorType)
  {
    return findAncenstorViaWidgetTree(fieldEditor, ancestorType, false);
  }

  /** Find an ancenstor that is a BComponent and matching the provided ancestor type */
  public static BObject findAncenstorViaWidgetTree(BWidget fieldEditor, Type ancestorType, boolean requiresSession)
  {
    if (log.isLoggable(Level.FINE))
      log.fine("Looking for:"+ancestorType+" starting with "+fieldEditor.getType());

    try
    {
      for(BComplex iterator=fieldEditor; iterator != null; iterator = iterator.getParent())
      {
        if (log.isLoggable(Level.FINE))
          log.fine("ancestor iterator: "+iterator.getType());

        // check the most common case first current value of an editor
        if (iterator instanceof BWbEditor)
        {
          BWbEditor editor = (BWbEditor)iterator;
          BObject val = editor.getCurrentValue();
          if ((val != null) && (val.getType().is(ancestorType)))
          {
            // When requiresSession is set, matches not attached to a session are skipped and the
            // search goes on up the tree.
            if ((!requiresSession) || (val.asComponent().getSession() != null))
            {
              if (log.isLoggable(Level.FINE))
                log.fine("Found ancestor via BWbEditor widget ancestry:"+ancestorType);
              return val;
            }
          }

          // see if a binding on the editor
          BBinding[] bindings = editor.getBindings();
          for (BBinding binding : bindings) 
          { 
            OrdTarget target = null;
            // see if we're bound directly
            if (binding.isBound())
            {
              // has been resolved
              target = binding.getTarget();
            }
            else
            {
              // may not be bound - resolve on our own
              BOrd ord = binding.getOrd();
              if (!ord.isNull())
              {
                try 
                {
                  // Unbound ORDs are resolved against the shell's active component; failures leave
                  // target null and the binding is skipped.
                  target = ord.resolve(editor.getWbShell().getActiveOrdTarget().getComponent(), editor.getCurrentContext());
                } 
                catch (Exception ignore) { }
              }
            }
            
            if (target != null)
            {
              // resolved from the ord
              BObject securityTarget = (BObject)target.getSecurityTarget();
              if ((securityTarget != null) && (securityTarget.getType().is(ancestorType)))
              {
                if ((!requiresSession) || (securityTarget.asComponent().getSession() != null))
                {
                  if (log.isLoggable(Level.FINE))
                    log.fine("Found ancestor via Binding");
                  return securityTarget;
                }
              }
              else if ((securityTarget != null) && (securityTarget.isComplex()))
              {
                // walk parent in case components under ancestor not yet bound
                BComplex comp = securityTarget.asComplex().getParent();
                while(comp != null)
                {
                  if ((comp != null) && (comp.getType().is(ancestorType)))
                  {
                    if ((!requiresSession) || (comp.asComponent().getSession() != null))
                    {
                      if (log.isLoggable(Level.FINE))
                        log.fine("Found ancestor via Binding parent walk");
                      return comp;
                    }
                  }
                  
                  // keep on walking
                  comp = comp.getParent();
                }
              }
            }
          }
        }
        
        // and now the BPropertEntry container for resolving ancestors for property field editors like a BOrdField
        else if (iterator instanceof BPropertyEntry)
        {
          BObject val = ((BPropertyEntry)iterator).getTarget();
          if ((val != null) && (val.getType().is(ancestorType)))
          {
            if ((!requiresSession) || (val.asComponent().getSession() != null))
            {
              if (log.isLoggable(Level.FINE))
                log.fine("Found ancestor via PropertySheet");
              return val;
            }
          }
        }
        
        // BMgrEditDialog container for resolving ancestors for widgets found in manager editors
        else if (iterator instanceof BMgrEditDialog)
        {
          // direct lookup through getManager() and getCurrentValue()... 
          BMgrEditDialog dialog = (BMgrEditDialog)iterator;
          BAbstractManager manager = dialog.getManager();
          BObject val = manager.getCurrentValue();
          if ((val != null) && (val.getType().is(ancestorType)))
          {
            if ((!requiresSession) || (val.asComponent().getSession() != null))
            {
              if (log.isLoggable(Level.FINE))
                log.fine("Found ancestor via BMgrEditDialog");
              return val;
            }
          }
          else if ((val != null) && (val.isComplex()))
          {
            // walk parent in case components under ancestor not yet bound
            BComplex comp = val.asComplex().getParent();
            while(comp != null)
            {
              if ((comp != null) && (comp.getType().is(ancestorType)))
              {  
                if ((!requiresSession) || (comp.asComponent().getSession() != null))
                {
                  if (log.isLoggable(Level.FINE))
                    log.fine("Found ancestor via BMgrEditDialog parent walk");
                  return comp;
                }
              }
              
              // keep on walking
              comp = comp.getParent();
            }
          }
        }
      }
      
      return null;
    }
    catch(Exception e)
    {
      // Any exception ends the search with null rather than passing it on to callers.
      log.log(Level.SEVERE,"Problem searching for widget tree based ancestor", e);
      return null;
    }
  }
  
  /**
   * @return the User from the specified Context <i>cx</i>.
   */
  public static BUser getUserFromContext(BWidget owner, Context cx)
  {
    try
    {
      if (cx == null) return null;
      BUser user = cx.getUser();
      
      // When the context carries only a "username" facet, the user is looked up through the user
      // service found from owner.
      if ((user == null) && (cx.getFacet("username") != null)) 
      { 
        BUserService userService = (BUserService)findService(owner, BUserService.TYPE);
        if (userService != null) { userService.lease(); }
        // The facet is cast to BString; a facet of any other type lands in the catch and yields
        // null.
        user = userService != null ? userService.getUser(((BString)cx.getFacet("username")).getString()) : null; 
      }  
      
      return user;
    }
    catch(Exception cantGetUser)
    {
      if (log.isLoggable(Level.FINE))
        log.log(Level.FINE, "Cannot find user from context", cantGetUser);
      return null;
    }
  }

  /**
   * @return web profile from the specified Context <i>cx</i>.
   */
  public static Type getWebProfileFromContext(BWidget owner, Context cx)
  {
    BUser user = getUserFromContext(owner, cx);
    if (user == null) return null;
    
    // try to resolve web profile type
    try
    {
      // User and mixin are leased before reading, as they may be remote proxies.
      user.lease();
      BWebProfileConfig config = (BWebProfileConfig)user.getMixIn(BWebProfileConfig.TYPE);   
      if (config == null) return null;
      config.lease();
      return config.getTypeSpec().getResolvedType();
    }
    catch(Exception cantGetWebProfile)
    {
      if (log.isLoggable(Level.FINE))
        log.log(Level.FINE, "Cannot find web profile from context", cantGetWebProfile);
      return null;
    }
  }

  /**
   * This is a helper method that makes use of editor's run-time
   * ord targets to search component tree for a session.
   */
  public static BISession findSession(BWbEditor editor)
  {
    // The editor's own value session is preferred; the shell search only runs when it has none.
    BISession session = editor.getCurrentValueSession();

    if (session == null)
      session = findSession((BComplex)editor);

    return session;
  }
  
  /**
   * This is a helper method that makes use of shell's
   * ord targets to search component tree for a session.
   */
  public static BISession findSession(BComplex complex)
  {
    BISession session = null;

    BWbShell shell = BrowserUtil.findWbShell(complex);
    if (shell != null)
    {
      OrdTarget target = shell.getActiveOrdTarget();
      // Walks from the active target toward base targets, taking the first session found either
      // from the object or from its component.
      while(target != null)
      {
        session = BOrd.toSession(target.get());
        if (session == null)
        {
          BComponent component = target.getComponent();
          if (component != null)
          {
            session = component.getSession();
          }
        }
        if (session != null) return session;
        
        target = target.getBaseOrdTarget();
      }
    }

    // At the top of the component tree, we will return LocalHost session
    if (session == null)
      session = BLocalHost.INSTANCE;

    return session;
  }

  /** 
   * Search for the nearest ancestor that is a 
   * binder for description lookups.
   */
  public static Binder getBinder(BComplex widget)
  {
    if (widget == null) return null;
    // Each widget is asked in turn, from itself upward; null is returned once the root is passed
    // without a binder.
    Binder binder = (Binder)widget.fw(302);
    if (binder != null) return binder;
    return getBinder(widget.getParent());
  }

  /**
   * Given an OrdTarget, search target and its parents for a base
   * target Component as found in the specified type.  This is 
   * achieved by continuously calling OrdTarget.getBaseOrdTarget(). 
   * If none found null reference is returned. 
   *  
   * This is sometimes useful to use in conjunction with a SlotPathOrdTarget to 
   * extract the nearest container of the slot at the end of the OrdTarget 
   * SlotPath. This is usually known as the slot "parent". This method will
   * return the slot parent of the slot stored in the OrdTarget
   * SlotPathOrdTarget.
   */
  public static OrdTarget getBaseOrdTargetForType(OrdTarget target, Type type)
  {
    while (target != null)
    {
      if (target.get() != null && target.get().getType().is(type))
      {
        return target;
      }
      else if (target.getSlotInComponent() instanceof Action &&
        target.getComponent() != null && target.getComponent().getType().is(type))
      {
        return target;
      }
      target = target.getBaseOrdTarget();
    }
    return null;
  }
  
  /** 
   * Make an error pane.
   */
  public static BWidget makeErrorPane(BWidget owner, String msg,
                                    BOrd ord, Throwable err)
  {
    // make error tree
    BWbShell shell = null;
    BWidget errorDisplay = null;
    BWbProfile profile = null;
    
    if (owner != null && owner.getShell() instanceof BWbShell)
      shell = (BWbShell)owner.getShell();
    
    if (shell != null)
    {
      profile = shell.getProfile();
      if (profile != null)
        errorDisplay = profile.makeErrorDisplay(shell, msg, ord, err);
      // BErrorPanel is the fallback when the profile has no error display; without a shell only a
      // plain label is returned.
      if (errorDisplay == null)
        errorDisplay = new BErrorPanel(shell, "", msg, ord, err);
      return errorDisplay;
    }

    return new BLabel(msg);
  }

  /**
   * Get a viewId for a given object and viewId.  The viewId can be either
   * a viewId or the viewType.
   */
  public static String getBestViewId(BObject object, String viewId, BWidget owner, Context cx, String... fallbackViewIds)
  {
    AgentList list = null;
    if (owner != null)
    {
      // The filter accepts every agent, so this is the full view list available to the widget.
      list = WbSys.getFilteredViewList(owner, object, agent -> true);
    }
    else
    {
      // fallback for contexts where we don't have a Widget - check web profiles and local agents
      list = object.getAgents(cx);
      // owner is null on this branch, so the user service lookup inside gets no widget to search
      // from.
      Type type = getWebProfileFromContext(owner, cx);
      if (type != null)
      {
        BObject profile = type.getInstance();
        if (profile instanceof BIWebProfile)
        {
          AgentFilter filter = new WebUtil.ProfileFilter((BIWebProfile)profile, object);
          list = list.filter(filter);
        }
      }
    }

    // first, see if my own viewId is in the list or not
    AgentInfo info = list.get(viewId);
    if (info != null)
      return info.getAgentId();
    
    // See if I was given a viewType, if so resolve it to a type
    Type viewType;
    try
    {
      viewType = BTypeSpec.make(viewId).getResolvedType();
    }
    catch(Exception not_AType_cantResolve)
    {
      log.log(Level.FINE, "Cannot find viewId:"+viewId, not_AType_cantResolve);
      if (fallbackViewIds.length == 0)
        return "";
      // The unresolvable id is dropped and the next fallback tried with the rest; an empty
      // fallback list ends the chain with "".
      return getBestViewId(object,fallbackViewIds[0], owner, cx,Arrays.copyOfRange(fallbackViewIds, 1, fallbackViewIds.length));
    }

    // Walk up the tree looking for a viewId, viewType or the default agent
    while( (viewType.is(BIJavaScript.TYPE) || viewType.is(BWbView.TYPE)) && 
           !(viewType.equals(BWbView.TYPE) ||
             viewType.equals(BWbComponentView.TYPE) ||
             viewType.equals(BIJavaScript.TYPE)) )
    {
      // see if the viewId is found in the list
      info = list.get(viewType.getTypeInfo().toString());
      if (info != null)
        return info.getAgentId();
      
      // see if an agent with this type exists
      AgentList filteredList = list.filter(AgentFilter.is(viewType));
      // The first ancestor type with any agent decides, using that filtered list's default agent.
      if (filteredList.size() > 0)
        return filteredList.getDefault().getAgentId();
      
      // nope, try parent
      viewType = viewType.getSuperType();
    }

    if (fallbackViewIds.length == 0)
      return "";
    return getBestViewId(object,fallbackViewIds[0], owner, cx, Arrays.copyOfRange(fallbackViewIds, 1, fallbackViewIds.length));

  }

  private static Lexicon lex = Lexicon.make("workbench");
  private static Logger log = Logger.getLogger("wb.util");

}
