/*
 * Provides a toolbar toggle that lets the user choose which tenants filter the table. The first
 * call to handle opens a dialog whose content is the field tab that getTab builds from the stored
 * tenant filter options. A submit saves that field's value back into those options, persists them
 * through HxOptionsManager and refreshes the page. The toggle's selected state is then read from
 * the same stored tenant list. For a user with a single tenant, the field only shows that tenant,
 * read-only, and a submit changes nothing.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BRef;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.HxOptionsManager;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.ToggleCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.orionTools.BRefList;
import com.norderio.entsec.orionTools.BTenantFilterOptions;
import com.norderio.entsec.orionTools.EntsecTenantUtil;
import com.norderio.entsecHx.BHxAccessProfile;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;

public class TenantFilterCommand extends ToggleCommand
{
    public TenantFilterCommand(BHxView view)
    {
        super(view);
    }
    
    /**
     * @see com.tridium.smartTableHx.SmartCommand#getName(javax.baja.hx.HxOp)
     */
    public String getName(HxOp op)
    {
        return "tenantFilter";
    }
    
    /**
     * @see com.tridium.smartTableHx.SmartCommand#getEnablePolicy()
     */
    public BCommandEnablePolicy getEnablePolicy()
    {
        return BCommandEnablePolicy.always;
    }
    
    public BRefList getTenantList(HxOp op) {
        return BTenantFilterOptions.getOptions(op).getTenants();
    }
    
    /**
     * @see com.tridium.smartTableHx.ToggleCommand#isSelected(javax.baja.hx.HxOp)
     */
    public boolean isSelected(HxOp op)
    {
        // The toggle shows as selected exactly when the stored tenant list reports isBound, so its
        // state follows what the last submit saved.
        return getTenantList(op).isBound();
    }
    
    public boolean process(HxOp op) throws Exception 
    {
        // Form posts are handed to the same field tab that the dialog writes, so the editor can
        // process its own inputs.
        return getTab(op).process();
    }
    
    public boolean handle(boolean selected, HxOp op) throws Exception
    {
        // handle runs in two rounds. On the first click there is no dialog submit, so the applet
        // area is hidden, the dialog opens and the selection is returned unchanged. The later call
        // carries the submit.
        if (!dialog.isSubmit(op)) {
            BHxAccessProfile.hideApplet(op.scope("appletdiv"), true, op);
            dialog.open(op);
            return selected;
        }

        // Handle Submit of dialog
        
        // Don't do anything if the user has only one tenant
        if (EntsecTenantUtil.hasSingleUserTenant(op)) {
            // Returning here also skips the cast below, because for a single-tenant user getTab
            // builds the field on one BRef rather than on a BRefList.
            return false;
        }
        
        // Apply corresponding to the dialog parameters
        BRefList tenantList = (BRefList)getTab(op).save();
        BTenantFilterOptions options = BTenantFilterOptions.getOptions(op);
        options.setTenants(tenantList);
        
        HxOptionsManager optMgr = new HxOptionsManager(op);
        // Persisting the options is what lets later requests see the new filter through
        // BTenantFilterOptions.getOptions.
        optMgr.save(options);
        
        // Refresh page to see change
        refresh(op);
        
        // The result is read after the save, so the returned state reflects the newly stored list.
        return isSelected(op);
    }
    
    /**
     * The tab is rebuilt on every call from writeContent, process and handle. Using the same
     * "options"/"tenantList" op names each time keeps the field's form names stable across
     * requests.
     */
    private Tab getTab(HxOp op) 
    {
        BTenantFilterOptions options = BTenantFilterOptions.getOptions(op);

        HxOp optionsOp = op.make("options", options, null);
        BFacets facets = 
            options.getSlotFacets(BTenantFilterOptions.tenants);
        
        // If the user has only one tenant then show that tenant in field as readonly
        if (EntsecTenantUtil.hasSingleUserTenant(op)) {
            BRefList userTenantList = EntsecTenantUtil.getUserTenantList(op);
            BRef ref = userTenantList.getRefs()[0];
            HxOp fieldOp = optionsOp.make("tenantList", ref, facets);
            fieldOp.setReadonly(true);
            return new Tab(BHxSmartRefFE.INSTANCE, fieldOp);
        } else {
            // This script, keyed by the view path and this command's id, is passed as the
            // fireEventOnSave facet so saving the field closes this dialog.
            String closeCurrentDialogInvokeCode = 
                "hx.closeDialog('" + op.getPath() + "','" + getId() + "');";
            facets = 
                BFacets.make(facets, 
                    "fireEventOnSave", BString.make(closeCurrentDialogInvokeCode));

            
            BRefList tenantList = options.getTenants();
            HxOp fieldOp = optionsOp.make("tenantList", tenantList, facets);
            
            // Match the field's readonly state to that of the command's op
            com.tridium.smartTableHx.SmartCommand.matchReadonly(fieldOp, op);
            
            return new Tab(BHxSmartRefListFE.INSTANCE, fieldOp);
        }
    }
    
    /**
     * The dialog is created when the command is constructed, titled with getDisplayName(null), and
     * uses this command as its handler.
     */
    private TenantFilterCommandDialog dialog = new TenantFilterCommandDialog(getDisplayName(null), this);
    class TenantFilterCommandDialog extends Dialog
    {

        public TenantFilterCommandDialog(String title, Command handler)
        {
            super(title, handler);
        }
        
        /**
         * @see javax.baja.hx.Dialog#writeContent(javax.baja.hx.HxOp)
         */
        protected void writeContent(HxOp op) throws Exception
        {
            HtmlWriter out = op.getHtmlWriter();
            out.w("<div style='white-space:nowrap; '>");
            // The tab's HTML is wrapped in a nowrap div so the field's row does not wrap.
            Tab tab = TenantFilterCommand.this.getTab(op);
            tab.write();
            out.w("</div>");
        }

        /**
         * @see javax.baja.hx.Dialog#getCommands()
         */
        public Command[] getCommands()
        {
            // Cancel is overridden to reload the page.
            return 
                new Command[] {
                    new Submit(this),
                    new Cancel(this) {
                        // Reloading the page on cancel also discards the applet hiding that handle
                        // applied before opening the dialog.
                        public String getInvokeCode(HxOp op) {
                            return "window.location.reload();";
                        }
                    }
                };
        }
    }

}
