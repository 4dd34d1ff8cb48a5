package com.norderio.entsecHx.orionToolsHx;

import com.tridium.hx.HxHyperlinkInfo;
import com.tridium.hx.stub.StubHxOp;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.export.BExportData;
import com.tridium.smartTableHx.export.BExportFileWrapper;
import com.tridium.smartTableHx.export.ExportCommand;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.email.BBlobPart;
import javax.baja.email.BEmail;
import javax.baja.email.BEmailService;
import javax.baja.email.BOutgoingAccount;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * Scheduled Export will run when enabled and emails an export file with contents of table view.
 * User must have "Write" and "Admin Write" permissions to Scheduled Export Component.
 * 
 */
@NiagaraType
@NiagaraProperties
(
   {
      @NiagaraProperty(name = "username", type = "String", defaultValue = "", 
            flags = Flags.READONLY),
      @NiagaraProperty(name = "userHandle", type = "BOrd", defaultValue = "BOrd.DEFAULT", 
            flags = Flags.HIDDEN | Flags.READONLY),
      @NiagaraProperty(name = "exportSchedule", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", 
            flags = Integer.MIN_VALUE,
            facets =  @Facet(name = "BFacets.FIELD_EDITOR", value = "\"entsec:SmartScheduleLinkFE\"")),
      @NiagaraProperty(name = "emailAccount", type = "String", defaultValue = "",
            facets = @Facet("BFacets.make(BFacets.FIELD_EDITOR, " +
                    "BString.make(\"email:OutgoingAccountFE\"))")),
      @NiagaraProperty(name = "email", type = "BEmail", defaultValue = "new BEmail()",
            flags = Flags.SUMMARY)
      
   }
)
@NiagaraAction
    (
       name = "sendReport",
       flags = Flags.ASYNC
    )
public class BScheduledExport extends BComponent
{

////////////////////////////////////////////////////////////////
//Properties
////////////////////////////////////////////////////////////////

/**
 * Slot for the {@code username} property.
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#getUsername
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#setUsername
 */
public static final Property username = newProperty(Flags.READONLY, "", null);

/**
 * Get the {@code username} property.
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#username
 */
public String getUsername() { return getString(username); }

/**
 * Set the {@code username} property.
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#username
 */
public void setUsername(String v) { setString(username, v, null); }

/**
 * Slot for the {@code userHandle} property.
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#getUserHandle
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#setUserHandle
 */
public static final Property userHandle = newProperty(Flags.HIDDEN | Flags.READONLY, BOrd.DEFAULT, null);

/**
 * Get the {@code userHandle} property.
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#userHandle
 */
public BOrd getUserHandle() { return (BOrd)get(userHandle); }

/**
 * Set the {@code userHandle} property.
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#userHandle
 */
public void setUserHandle(BOrd v) { set(userHandle, v, null); }

/**
 * Slot for the {@code exportSchedule} property.
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#getExportSchedule
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#setExportSchedule
 */
public static final Property exportSchedule = newProperty(Integer.MIN_VALUE, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make("fieldEditor", "entsec:SmartScheduleLinkFE"));

/**
 * Get the {@code exportSchedule} property.
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#exportSchedule
 */
public BStatusBoolean getExportSchedule() { return (BStatusBoolean)get(exportSchedule); }

/**
 * Set the {@code exportSchedule} property.
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#exportSchedule
 */
public void setExportSchedule(BStatusBoolean v) { set(exportSchedule, v, null); }

/**
 * Slot for the {@code emailAccount} property.
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#getEmailAccount
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#setEmailAccount
 */
public static final Property emailAccount = newProperty(0, "", BFacets.make("fieldEditor", BString.make("email:OutgoingAccountFE")));

/**
 * Get the {@code emailAccount} property.
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#emailAccount
 */
public String getEmailAccount() { return getString(emailAccount); }

/**
 * Set the {@code emailAccount} property.
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#emailAccount
 */
public void setEmailAccount(String v) { setString(emailAccount, v, null); }

/**
 * Slot for the {@code email} property.
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#getEmail
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#setEmail
 */
public static final Property email = newProperty(Flags.SUMMARY, new BEmail(), null);

/**
 * Get the {@code email} property.
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#email
 */
public BEmail getEmail() { return (BEmail)get(email); }

/**
 * Set the {@code email} property.
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#email
 */
public void setEmail(BEmail v) { set(email, v, null); }

////////////////////////////////////////////////////////////////
//Actions
////////////////////////////////////////////////////////////////

/**
 * Slot for the {@code sendReport} action.
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#sendReport()
 */
public static final Action sendReport = newAction(Flags.ASYNC, null);

/**
 * Invoke the {@code sendReport} action.
 * @see com.norderio.entsecHx.orionToolsHx.BScheduledExport#sendReport
 */
public void sendReport() { invoke(sendReport, null, null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BScheduledExport.class);

/*+ ----------- END AUTOGENERATED CODE -----------  +*/
    
    public void started() throws Exception
    {   
        super.started();
        
        // Remember the schedule's value at start so that changed() fires a report only on a real
        // transition, not on the first value loaded.
        scheduleActive = getExportSchedule().getValue();
        
        // While the station is still booting, an export with no stored user is bound to the admin
        // user. One created after startup with no user is marked UNKNOWN_USER instead, and
        // doSendReport later removes it.
        if(Sys.getStation() != null && !Sys.isStationStarted() && getUserHandle().equals(BOrd.NULL) && getUsername().length() == 0)
        {
            BUserService user = (BUserService)Sys.getService(BUserService.TYPE);
            setUserHandle(user.getAdmin().getHandleOrd());
            setUsername(user.getAdmin().getName());
        }
        else if(Sys.getStation() != null && Sys.isStationStarted() && getUserHandle().equals(BOrd.NULL) && getUsername().length() == 0)
        {
            setUsername(UNKNOWN_USER);
        }
    }
    
    // A report is sent only when exportSchedule turns from false to true. A change from true to
    // false just updates scheduleActive, and a repeated value of the same state does nothing.
    public void changed(Property prop, Context cx)
    {
        // Do not process until started.
        if(!isRunning())
            return;
        else if (prop.equals(exportSchedule))
        {
  
            // Send a report if the status of the schedule changes to active.
            if (getExportSchedule().getValue() != scheduleActive)
            {

                scheduleActive = getExportSchedule().getValue();

                if (scheduleActive)
                {
                    sendReport();
                }
  
            }

   
        }
        else if (prop.equals(userHandle) && cx != null && cx.getUser() != null && !cx.getUser().getHandleOrd().equals(getUserHandle()))
        {

             // When someone other than the stored user edits userHandle, the export is rebound to
             // that editor's handle and username.
             setUserHandle(cx);

        }
    }
    
    /**
     * Set the user handle and username from the context user.
     * 
     * @param cx   - Service Context
     */
    public void setUserHandle(Context cx)
    {
        // With a null context or no user, nothing changes and the stored user stays as it was.
        if(cx != null && cx.getUser() != null)
        {
            setUserHandle(cx.getUser().getHandleOrd());
            setUsername(cx.getUser().getUsername());
        }
    }
        
    /**
     * Post is overridden to run the action on its own thread.
     * 
     * @param action   - action slot to be performed
     * @param argument - action argument
     * @param cx       - Service Context
     */    
    public IFuture post(final Action action, final BValue argument, final Context cx)
    {
        // The action runs on a new thread, outside the usual action queue. It returns null, so a
        // caller gets no future to wait on.
        final Invocation invocation = new Invocation(this, action, argument, cx);
        Thread thread = new Thread()
        {
            public void run()
            {
                invocation.run();
            }
        };
        thread.start();
        return null;   
    }
    
    /**
     * Override of the sendReport action to send the export file in the email. 
     * 
     * @param cx - Service Context
     * @throws Exception
     */
    public void doSendReport(Context cx) throws Exception 
    {
        
        // The lock is static, so sends from every BScheduledExport in the VM run one at a time.
        synchronized(staticLock)
        {
            // No file to export if it is a new smart table export.
            if (getChildren(BExportData.class).length == 0)
            {
                return;
            }
        
            // Only the first BExportData child is used, and any others are ignored.
            BExportData exportData = getChildren(BExportData.class)[0];
        
            try
            {
                // Resolve the selected email account
                BComponent service = (BComponent)Sys.getService(BEmailService.TYPE);
                // emailAccount holds the slot name of an outgoing account on the email service. If
                // the name is empty or unknown, the lookup gives null.
                BOutgoingAccount emailAcount = (BOutgoingAccount)service.loadSlots().get(getEmailAccount());
      
       
                // Build the BOrd to the current smart table
                BOrd ord = BOrd.make("station:|" + getParent().asComponent().getSlotPathOrd());

                // An export with no usable user deletes itself from its parent rather than
                // sending.
                if (getUsername().length() == 0 || getUsername().equals(UNKNOWN_USER))
                {
                    BScheduledExport.LOG.severe("sendReport: No User Assigned, removing Scheduled Export: " + getSlotPathOrd());
                    getParent().asComponent().remove(getName());
                    return;
                }
                
                if (emailAcount == null)
                {
                    BScheduledExport.LOG.severe("sendReport: cannot find email account '" + getEmailAccount()+ ".");
                    return;
                }
                
                // This may rewrite username or userHandle so they match the user that was found.
                BUser user = getStoredUser();
                if(user == null)
                {
                    BScheduledExport.LOG.severe("sendReport: User " + getUsername() + " is no longer available, removing Scheduled Export: " + getSlotPathOrd());
                    getParent().asComponent().remove(getName());
                    return;
                }
                
                
                // The view is rendered as the stored user, not as the caller, so the export
                // contents follow that user's permissions.
                StubHxOp stubOp = new StubHxOp(ord.resolve(), user);
                stubOp = (StubHxOp) stubOp.mergeFacets(BHxSmartTableView.exportTableFacets);
                
                BHxSmartTableView view = (BHxSmartTableView)HxHyperlinkInfo.getView(null, stubOp);

                ExportCommand.validate(exportData, view, stubOp);
                BExportFileWrapper w = ExportCommand.makeExportFile(exportData, stubOp);
                // The bytes are read before the wrapper's input is closed, because the data is
                // gone once it is closed.
                byte[] bytes = w.getBytes();
                w.closeInput();
                String exportFileName = exportData.getFileName();
                String exportMimeType = exportData.getMimeType();
                              
                BBlobPart root = new BBlobPart(exportFileName, BBlob.make(bytes));
                root.setMimeType(exportMimeType);
                // A copy of the email is used so the attachment is never added to the stored email
                // template.
                BEmail email = (BEmail)getEmail().newCopy();
                // The attachment is named by the file name up to its first dot, so "report.csv"
                // becomes "report".
                email.getAttachments().add(exportFileName.split("\\.")[0],root);
                
                // Send the email
                emailAcount.send(email);
           
            }
            finally
            {
                // Table contents are cleared whether the send succeeds or fails, so the exported
                // data does not stay in the component.
                if (exportData != null)
                {            
                    exportData.removeTableContents();
                }

            }
        }
    }     
  
    /**
     * Temporarily increase the users permissions for data transfer
     * between smart tables
     * 
     * @param   cx   - Context Service Context
     * @return The BPermissions returned for the cx user.
     */         
    public BPermissions getPermissions(Context cx)
    {
        
        // A caller with Admin Write on this component is given the stored user's permissions
        // instead. This is what lets the scheduled export carry data between smart tables.
        BPermissions permission = super.getPermissions(cx);
        
        if(cx == null || cx.getUser() == null || !permission.hasAdminWrite() || getUserHandle().equals(BOrd.NULL))
            return permission;
        else if (!isMounted() || !isRunning())
            return permission;
        
        try
        {                        
            if(getUsername().equals(UNKNOWN_USER))
                return permission;
            
            BUser user = getStoredUser();
            if(user == null)
                return permission;
            
            // This compares by reference, which stops a recursion when the stored user is the
            // caller.
            if(user == cx.getUser())
                return permission;
        
            
            return user.getPermissions(cx);
        }
        catch (Exception e)
        {
            BScheduledExport.LOG.log(Level.FINE, "Error getting permissions", e);
        }
        
        return permission;
        
    }
    
    private BUser getStoredUser()
    {
        // first try the userHandle
        try
        {
            // The first lookup uses the stored handle. If it succeeds and the user was renamed,
            // username is updated to the new name.
            BUser user = (BUser)BOrd.make("station:|" + getUserHandle()).get();
            if(!user.getName().equals(getUsername()))
                setUsername(user.getName()); // update
            return user;
        }
        catch(Exception ignore)
        {
            // ignore
        }
        
        // try username
        try
        {
            if(getUsername().equals(UNKNOWN_USER))
                return null;
            
            // The fallback looks up by username under the UserService. If it succeeds, the stored
            // handle is updated to match.
            BUser user = (BUser)BOrd.make("station:|service:baja:UserService|slot:" + getUsername()).get();            
            if(!user.getHandleOrd().equals(getUserHandle()))
                setUserHandle(user.getHandleOrd()); // update
            return user;
        }
        catch(Exception ignore)
        {
            // ignore
        }
        
        // username was not found, return null
        return null;
    }
	
	 // This value marks an export created after station start with no known user.
	 private static String UNKNOWN_USER = "Unknown User";
	 
	 public static Logger  LOG           = Logger.getLogger("scheduledExport");
	 private boolean scheduleActive      = false;
	 private       static   Object staticLock   = new Object();
	    

}
