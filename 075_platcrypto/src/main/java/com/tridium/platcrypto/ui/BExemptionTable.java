/*
 * Shows host exemptions as table rows and lets the user view, approve, unapprove and delete them.
 * Rows are read from the exemption store obtained from the crypto manager and held in the nested
 * ExemptionModel, which a DynamicTableModel wraps to pick the visible columns; the store passed to
 * the constructor receives the commands' writes. The approve, unapprove and delete commands
 * confirm with the user, write any changes to the store and save, then call load(), which rebuilds
 * the row list and clears the selection. Enable states go through setBoundCommandEnabled, which
 * weighs the readonly flag and the approval state of the selected rows.
 */
package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.cert.NHostExemption;
import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreExemptionStore;
import com.tridium.platform.ui.util.BCommandBoundTable;
import com.tridium.platform.ui.util.BCommandEnablePolicy;
import com.tridium.platform.ui.util.CommandBindings;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.workbench.util.WbUtil;

import java.security.PrivilegedActionException;
import java.util.Enumeration;
import java.util.logging.Logger;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.SortUtil;
import javax.baja.security.PermissionException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.table.DynamicTableModel;
import javax.baja.ui.table.TableModel;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconModule;

/**
 * Content summary Table for viewing and managing host exemptions.
 */
@NiagaraType
public class BExemptionTable extends BCommandBoundTable
  implements CommandBindings.Support
{

    public Type getType() 
    { 
        return TYPE; 
    }
  
    public static final Type TYPE = Sys.loadType(BExemptionTable.class);
  
// Constructors
  
    public BExemptionTable()
      throws UnsupportedOperationException 
    { 
        // The no-argument constructor always throws, so a table can only be built with a crypto
        // manager and a store.
        throw new UnsupportedOperationException(); 
    }
    
    public BExemptionTable(ICoreCryptoManager mgr, ICoreExemptionStore store)
      throws Exception
    {
        // Rows come from mgr.getExemptionStore(), while commands write to the store argument.
        // Seven of the model's twelve column indexes are passed to the DynamicTableModel here, in
        // this display order. Nothing is read yet: the row count stays 0 until load() is called.
        super(new DynamicTableModel(new ExemptionModel(mgr.getExemptionStore()),
            new int[]{COL_HOST, COL_SUBJECT, COL_STATUS, COL_CREATED, COL_ISSUER, COL_NOT_BEFORE, COL_NOT_AFTER}));
        this.store = store;
        initCommands();
    }

// Access
  
    public void load() throws Exception
    {
        // Reloads all rows from the exemption store in enumeration order, dropping any earlier
        // sort and clearing the selection; a PrivilegedActionException from the store surfaces as
        // the exception it wraps.
        exemptModel().load();
    }
  
    protected void initCommands()
    {
        // Registers this table as the bindings' support object, so enable-state updates can reach
        // setBoundCommandEnabled below.
        this.getCommandBindings().setSupport(this);
        
        ViewCommand view = new ViewCommand();
        addCommand(view, BCommandEnablePolicy.singleSelection);
        // View needs exactly one selected row because its doInvoke reads a single row;
        // double-clicking a row runs the same command.
        setDoubleClickCommand(view);

        // These three act on every selected row, so any non-empty selection enables them, subject
        // to the readonly and approval checks in setBoundCommandEnabled.
        addCommand(new ApproveCommand(),   BCommandEnablePolicy.anySelection);
        addCommand(new UnapproveCommand(), BCommandEnablePolicy.anySelection);
        addCommand(new DeleteCommand(),    BCommandEnablePolicy.anySelection);
    }
  
    protected ExemptionModel exemptModel()
    {
        DynamicTableModel model = (DynamicTableModel)getModel();
        // The widget's model is the DynamicTableModel wrapper; the ExemptionModel holding the rows
        // is its root.
        return (ExemptionModel)model.getRootModel();
    }
    
    public boolean isReadonly()
    {
        return readonly;
    }
    
    public void setReadonly(boolean value)
    {
        readonly = value;
        // Recomputes enable states at once so the editing commands switch off or back on as soon
        // as the flag changes.
        setCommandEnabledStates();
    }

    public void setBoundCommandEnabled(Command command, boolean bindingBasedState)
    {
        // In readonly mode the three editing commands are always off, whatever the selection; view
        // still follows its binding state.
        if (readonly && (command instanceof ApproveCommand || command instanceof UnapproveCommand || command instanceof DeleteCommand))
            command.setEnabled(false);
        else
        {
            CommandBindings.TableSelection table = (CommandBindings.TableSelection)getSelection();
            int[] selectedRows = table.getRows();
            
            // Only approve and unapprove get the approval check; with nothing selected they fall
            // through to the binding state.
            if (selectedRows.length > 0 && command instanceof ApprovalCommand)
            {
                ApprovalCommand ac = (ApprovalCommand)command;
                DynamicTableModel model = (DynamicTableModel)getModel();
                ExemptionModel em = (ExemptionModel)model.getRootModel();    
                boolean approve = true;
                
                for (int selectedRow : selectedRows)
                {
                    // Selected row indexes are used directly as indexes into the root model's
                    // list.
                    NHostExemption exemption = em.exemptions.get(selectedRow);
                    // approve stays true only when every selected exemption is already approved.
                    approve &= exemption.getApproved();
                }
                
                // Enabled when the command's target state differs from "all approved". Example:
                // two rows selected, one approved and one not, gives approve false, so Approve
                // (true) is enabled and Unapprove (false) is disabled; with both approved, Approve
                // is disabled and Unapprove enabled.
                command.setEnabled(ac.isApproved() != approve);
            }
            else
                command.setEnabled(bindingBasedState);
        }
    }
  
// Command Button Actions
  
    protected class ViewCommand extends Command
    {
        public ViewCommand()
        {
            super(BExemptionTable.this, lex, "exemption.button.view");
        }
  
        public CommandArtifact doInvoke()
        {
            try
            {
                // Reads the single selected row; the singleSelection policy keeps this command off
                // otherwise.
                int row = exemptModel().getSelection().getRow();
                NHostExemption exemption  = exemptModel().exemption(row);
                
                // An exemption with a recorded change goes to the change dialog, where the user
                // may accept it; otherwise the detail dialog opens.
                if (exemption.getChanged() != null)
                {
                    if (BExemptionChangedDialog.show(BExemptionTable.this, exemption))
                    {
                        // Accepting updates the row's exemption in place, writes it to the store
                        // and saves; the table is not reloaded here.
                        exemption.approveChanged();
                        store.setExemption(exemption);
                        store.save();
                    } // User canceled out of dialog if we didn't get here
                }
                else
                    BExemptionViewDialog.show(BExemptionTable.this, exemption);
            }
            catch (Exception e)
            {
                // Any failure from the dialogs, the store or the save is reported through
                // CommandUtil.error, and the command returns no artifact.
                CommandUtil.error(this, e);
            }

            return null;
        }

    }

    /**
     * Shared confirm-and-apply logic for approve and unapprove; subclasses supply the dialog's
     * lexicon keys and the target approval state through the three abstract methods.
     */
    protected abstract class ApprovalCommand extends Command
    {
        public ApprovalCommand(BWidget owner, Lexicon lexicon, String keyBase) 
        { 
            super(owner, lexicon, keyBase); 
        }    
        
        public abstract String getTitle();

        public abstract String getInfo();

        public abstract boolean isApproved();

        public CommandArtifact doInvoke()
        {
            try
            {
                // Nothing changes unless the user answers yes; getTitle and getInfo return lexicon
                // keys that are resolved here.
                if (BDialog.YES == BDialog.confirm(
                    BExemptionTable.this, 
                    lex.getText(this.getTitle()), 
                    lex.getText(this.getInfo()), 
                    BDialog.yesNo))
                {
                    int[] rows = getSelection().getRows();
                    boolean madeChanges = false;
                    
                    for (int row : rows)
                    {
                        NHostExemption exemption  = exemptModel().exemption(row);
                        boolean approved = this.isApproved();
                        
                        // Rows already in the target state are skipped and cause no store write.
                        if (approved != exemption.getApproved())
                        {
                            // The store receives a copy made by encoding the exemption to a string
                            // and parsing it back, changed to the target state, rather than the
                            // row's own object.
                            NHostExemption tExemption = NHostExemption.make(exemption.encodeToString());

                            tExemption.setApproved(approved);
                            store.setExemption(tExemption);
                            
                            madeChanges = true;
                            // The row's own object is set too, matching the copy written to the
                            // store.
                            exemption.setApproved(approved);
                        }
                    }
                    
                    // The store is saved only if at least one row changed, but the table reloads
                    // either way, which also clears the selection.
                    if (madeChanges)
                        store.save();
                    exemptModel().load();
                }
            }
            catch (Exception e)
            {
                CommandUtil.error(this, e);
            }

            return null;
        }
    }

    protected class ApproveCommand extends ApprovalCommand
    {
        public ApproveCommand()
        {
            super(BExemptionTable.this, lex, "exemption.button.approve");
        }    
        
        public String getTitle() 
        { 
            return "exempt.approve.dialog.title"; 
        }
        
        public String getInfo() 
        { 
            return "exempt.approve.dialog.info"; 
        }
        
        public boolean isApproved() 
        { 
            return true; 
        }
        
        @Override
        public CommandArtifact doInvoke()
        {
            // The super-user check runs before the confirmation dialog and outside the try block
            // in ApprovalCommand.doInvoke, so a PermissionException propagates to the caller
            // instead of going to CommandUtil.error.
            if (!WbUtil.isSuperUser(getOwner()))
            {
                // The message takes the command's localized name as its argument, both looked up
                // through the module lexicon LEX.
                throw new PermissionException(
                    LEX.getText("cert.exemptionStore.superUserPermissionException", null, LEX.getText("cert.exemptionStore.approveCommand", (javax.baja.sys.Context)null)));
            }
            return super.doInvoke();
        }
    }

    protected class UnapproveCommand extends ApprovalCommand
    {
        public UnapproveCommand()
        {
            super(BExemptionTable.this, lex, "exemption.button.unapprove");
        }  
        
        public String getTitle() 
        { 
            return "exempt.unapprove.dialog.title"; 
        }
          
        public String getInfo() 
        { 
            return "exempt.unapprove.dialog.info"; 
        }
          
        public boolean isApproved() 
        { 
            return false; 
        }

        @Override
        public CommandArtifact doInvoke()
        {
            // Same super-user gate as approve, with the unapprove command name in the message.
            if (!WbUtil.isSuperUser(getOwner()))
            {
                throw new PermissionException(
                    LEX.getText("cert.exemptionStore.superUserPermissionException", null, LEX.getText("cert.exemptionStore.unapproveCommand", (javax.baja.sys.Context)null)));
            }
            return super.doInvoke();
        }
    }

    protected class DeleteCommand extends Command
    {
        public DeleteCommand()
        {
            super(BExemptionTable.this, lex, "exemption.button.delete");
        }
            
        public CommandArtifact doInvoke()
        {
            // Same super-user gate, thrown before the try block so it is not caught below.
            if (!WbUtil.isSuperUser(getOwner()))
            {
                throw new PermissionException(
                    LEX.getText("cert.exemptionStore.superUserPermissionException", null, LEX.getText("cert.exemptionStore.deleteCommand", (javax.baja.sys.Context)null)));
            }
            try
            {
                if (BDialog.YES == BDialog.confirm(
                    BExemptionTable.this, 
                    lex.getText("exempt.delete.dialog.title"),
                    lex.getText("exempt.delete.dialog.info"),
                    BDialog.yesNo))
                {
                    // Deletion is keyed by host name, so each selected row removes the store entry
                    // for its host.
                    int[] rows = getSelection().getRows();
                    
                    for (int row : rows)
                    {
                        String host = exemptModel().exemption(row).getHost();
                        store.deleteExemption(host);
                    }
    
                    // Saved once after all deletions, then the table reloads from the store.
                    store.save();
                    exemptModel().load();
                }
            }
            catch (Exception e)
            {
                CommandUtil.error(this, e);            
            }

            return null;
        }
    }
  
// Table Model

    static class ExemptionModel extends TableModel
    {
        /**
         * The parameter is the exemption store the rows are read from; the row list stays null
         * until load() runs.
         */
        public ExemptionModel(ICoreExemptionStore mgr) 
        { 
            this.mgr = mgr; 
        }
    
        public BImage getRowIcon(int row)
        {
            // Unapproved rows get the low icon; approved rows get high only when they have no
            // recorded change and are not transient, otherwise medium.
            if (!exemption(row).getApproved())
                return securityLow;
            else
                if (exemption(row).getChanged() == null && !exemption(row).isTransient())
                   return securityHigh;
                else
                   return securityMedium;
        }
      
        public void load() 
          throws Exception
        {
            try
            {
                // Builds a fresh list in the store's enumeration order, replacing any earlier rows
                // and sort.
                Enumeration<NHostExemption> e = mgr.exemptions();

                exemptions = new Array<NHostExemption>(NHostExemption.class);
                while (e.hasMoreElements())
                    exemptions.add(e.nextElement());
            }
            catch (PrivilegedActionException e)
            {
                // Rethrows the exception wrapped by the PrivilegedActionException in its place, so
                // callers see the store's own failure.
                throw e.getException();
            }
            // The table refreshes only after the list is complete; the selection is then cleared,
            // since old row indexes may not match the new list.
            updateTable(true);
            getSelection().deselectAll();
        }
      
        public int getColumnCount() 
        {  
            // Twelve columns, COL_HOST through COL_VALID (0 to 11); getColumnName and getValueAt
            // throw IndexOutOfBoundsException for any other index.
            return 12; 
        }
      
        public String getColumnName(int col)
        {
            switch(col)
            {
                case COL_HOST: 
                    return lex.getText("exempt.field.host");
                case COL_SUBJECT: 
                    return lex.getText("cert.field.subject");
                case COL_CREATED: 
                    return lex.getText("exempt.field.created");
                case COL_STATUS: 
                    return lex.getText("exempt.field.approved");
                case COL_ISSUER: 
                    return lex.getText("cert.field.issuedBy");
                case COL_NOT_BEFORE: 
                    return lex.getText("cert.field.notBefore");
                case COL_NOT_AFTER: 
                    return lex.getText("cert.field.notAfter");
                case COL_KEY_ALG: 
                    return lex.getText("cert.field.keyAlgorithm");
                case COL_KEY_SIZE: 
                    return lex.getText("cert.field.keySize");
                case COL_SIG_ALG: 
                    return lex.getText("cert.field.signatureAlgorithm");
                case COL_SIG_SIZE: 
                    return lex.getText("cert.field.signatureSize");
                case COL_VALID: 
                    return lex.getText("cert.field.valid");
                default: 
                    throw new IndexOutOfBoundsException();
            }
        }
      
        public boolean isColumnSortable(int col) 
        {  
            return true; 
        }
      
        public void sortByColumn(int col, boolean ascending)
        {
            // Keys are this column's values per row in current row order, so keys[i] belongs to
            // certs[i].
            Object[] keys = this.getColumnValues(col);
            NHostExemption [] certs = exemptions.trim();

            // Sorts the keys and reorders the exemption array alongside them; the list is then
            // refilled in that order and the table refreshed with updateTable(false).
            SortUtil.sort(keys, certs, ascending);
              
            exemptions.clear();
            exemptions.addAll(certs);
            updateTable(false);
        }
      
        @Override
        public int getRowCount()
        { 
            // Before the first load() the list is null and the table shows zero rows.
            return exemptions != null? exemptions.size(): 0; 
        }

        public NHostExemption exemption(int row) 
        { 
            return exemptions.get(row); 
        } 
      
        public Object getValueAt(int row, int col)
        {
            switch(col)
            {
                case COL_HOST: 
                    return exemption(row).getHost();
                case COL_SUBJECT: 
                    return exemption(row).getCertificate().getSubject();
                case COL_CREATED: 
                    return exemption(row).getCreated();
                // Three status texts: approved and transient, approved, and not approved.
                case COL_STATUS:
                    if (exemption(row).getApproved())
                    {
                        if (exemption(row).isTransient())
                            return lex.getText("exempt.field.approved.transient");
                        else
                            return lex.getText("exempt.field.approved.true");
                    }
                    else
                        return lex.getText("exempt.field.approved.false");
                case COL_ISSUER: 
                    return exemption(row).getCertificate().getIssuer();
                case COL_NOT_BEFORE: 
                    return exemption(row).getCertificate().getNotBefore();
                case COL_NOT_AFTER: 
                    return exemption(row).getCertificate().getNotAfter();
                case COL_KEY_ALG: 
                    return exemption(row).getCertificate().getKeyAlgorithm();
                case COL_KEY_SIZE: 
                    // Key and signature sizes are returned as text, not numbers.
                    return exemption(row).getCertificate().getKeySize() + "";
                case COL_SIG_ALG: 
                    return exemption(row).getCertificate().getSignatureAlgorithm();
                case COL_SIG_SIZE: 
                    return exemption(row).getCertificate().getSignatureSize() + "";
                case COL_VALID: 
                    // Validity is checked afresh each time the cell is read.
                    return exemption(row).getCertificate().checkValidity()?
                        lex.getText("cert.field.valid.true"):
                        lex.getText("cert.field.valid.false");
                default: throw new IndexOutOfBoundsException();
            }
        }
      
        /**
         * Null until load(), then replaced by each load() and reordered in place by sortByColumn.
         */
        private Array<NHostExemption> exemptions = null;
        private ICoreExemptionStore mgr = null;
    }

// Attributes

    protected static final Logger log = Logger.getLogger("platCrypto");
    /**
     * Plain text lookups use lex; LEX is used only for the formatted permission messages.
     */
    public static final Lexicon lex = Lexicon.make("platCrypto");
    private static final LexiconModule LEX = LexiconModule.make("platCrypto");

    /**
     * Each icon path is looked up in the lexicon, with the module path as the fallback.
     */
    static final BImage securityHigh = 
        BImage.make(lex.get("security.high.x16.icon",
        "module://icons/x16/security-high.png"));

    static final BImage securityMedium = 
        BImage.make(lex.get("security.medium.x16.icon",
        "module://icons/x16/security-medium.png"));

    static final BImage securityLow = 
        BImage.make(lex.get("security.low.x16.icon",
        "module://icons/x16/security-low.png"));

    /**
     * Model column indexes shared by getColumnName, getValueAt and the visible-column list built
     * in the constructor.
     */
    public static final int COL_HOST = 0;
    public static final int COL_SUBJECT = 1;
    public static final int COL_STATUS = 2;
    public static final int COL_CREATED = 3;
  
    public static final int COL_ISSUER = 4;
    public static final int COL_NOT_BEFORE = 5;
    public static final int COL_NOT_AFTER = 6;
    public static final int COL_KEY_ALG = 7;
    public static final int COL_KEY_SIZE = 8;
    public static final int COL_SIG_ALG = 9;
    public static final int COL_SIG_SIZE = 10;
    public static final int COL_VALID = 11;

    /**
     * Target of every write and save made by the commands.
     */
    protected ICoreExemptionStore store = null;
    /**
     * When true, approve, unapprove and delete stay disabled; change it through setReadonly so
     * enable states refresh.
     */
    protected boolean readonly = false;
}
