/*
 * Shows the string properties of an object-class component as a one-column web table and lets
 * users with write access add, rename and delete entries. Every request gets the component from
 * BHxObjectClassListFE, and each row pairs the unescaped slot name, used as row id, with the
 * unescaped string value. Add and edit each first open a dialog; on submit they read the "name"
 * form field, change the component's slots and sort them with PropCompare. Delete acts on the
 * selection at once. Every command then stores the component back, flags the page modified and
 * reloads the table.
 */
package com.norderio.entsecHx.ldapHx;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.SaveCommand;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.TableContents;
import com.tridium.smartTableHx.tab.HxTabUtil;

import java.io.Serializable;
import java.util.Comparator;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.DuplicateSlotException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * An HX smart table view for listing, adding, editing and deleting
 * LDAP object class names.
 */
@NiagaraType
@NiagaraSingleton
public class BHxObjectClassListTable extends BHxSmartTableView
{

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////  

  public final static Lexicon lex = Lexicon.make(BHxObjectClassListTable.class);
  
  /**
   * One shared view whose constructor creates and registers the three commands, so every request
   * uses the same command and dialog objects.
   */
  public static final BHxObjectClassListTable INSTANCE = new BHxObjectClassListTable();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////  

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxObjectClassListTable.class);
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  SmartCommand editCommand;
  SmartCommand deleteCommand;
  SmartCommand addCommand;
  
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
  protected BHxObjectClassListTable()
  {
    // The fields keep the registered command objects so getButtonCommands can hand back those same
    // instances.
    registerEvent(editCommand = new EditCommand(this));
    registerEvent(deleteCommand = new DeleteCommand(this));
    registerEvent(addCommand = new AddCommand(this));
  }

////////////////////////////////////////////////////////////////
// View
////////////////////////////////////////////////////////////////

  @Override
  public void write(HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    super.write(op);
  }
  
////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    // Users without write access get an empty array and so no buttons, which leaves the table
    // read-only for them.
    if (op.canWrite())
      return new SmartCommand[]{addCommand,editCommand,deleteCommand}; // list of buttons
    return new SmartCommand[0];
  }

  /**
   * A single header cell, matching the single Td that writeContents adds to each row.
   */
  public void writeTableHeader(HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    out.w("<th>");
    out.safe(lex.getText("objectClassName"));
    out.w("</th>");
  }
  
  /**
   * writeContents and every command go through this call, so all of them read and change the
   * component that BHxObjectClassListFE returns for the operation.
   */
  public BComponent getComponent(HxOp op) throws Exception
  {
    return BHxObjectClassListFE.getObjectClassListComponent(op);
  }
  
  //table content
  public TableContents writeContents(HxOp op) throws Exception
  {

    // Row data is scoped under "records" within this operation.
    TableContents contents = new TableContents(op.scope("records"));
    //get child objectClass component
    BComponent temp = getComponent(op);
    //get all child objectClass prop info
    Property[] props = temp.getPropertiesArray();
    String[] objectClassNames = new String[props.length];
    String[] ids = new String[props.length];


	//one row per property, built from the last property to the first
    for(int i=props.length-1; i>=0; i--)
    {
        
    	// The row id is the unescaped slot name; this is the form that getSelectionList later
    	// returns, and the commands escape it again to find the slot.
    	ids[i] = SlotPath.unescape(props[i].getName());  
    	// The value is escaped here and unescaped again when the cell is built, so the cell shows
    	// the stored string itself.
    	objectClassNames[i] = SlotPath.escape(temp.get(props[i]).toString());
    	
    	
    	 TableContents.Tr tr = new TableContents.Tr();
	      tr.id = ids[i]; // ID
	      tr.td.add(new TableContents.Td(SlotPath.unescape(objectClassNames[i]))); // Name
	      contents.tr.add(tr);
    }
    
	return contents;
  }
  
////////////////////////////////////////////////////////////////
// Dialog
//////////////////////////////////////////////////////////////// 
  
  public class EditCommand extends SmartCommand
  {
    public EditCommand(BHxView view)
    {
    	super(view);
    }

    @Override
	public String getName(HxOp op)
    {
    	return "edit";
    }
    @Override
	public BCommandEnablePolicy getEnablePolicy()
    {
    	// Edit works on exactly one selected row, which is why the dialog and handle read only
    	// selectionList[0].
    	return BCommandEnablePolicy.singleSelection;
    }
    
    /**
     * The dialog is built once per command object and reused for every request, with
     * getDisplayName(null) as its title.
     */
    private EditDialog dlg = new EditDialog(getDisplayName(null), this);
    class EditDialog extends Dialog
    {
    	public EditDialog(String title, Command handler)
    	{
    		super(title,handler);
    	}

      @Override
        protected void writeContent(HxOp op) throws Exception
        {
        	String[] selectionList =SmartCommand.getSelectionList(op);
        	BComponent c = BHxObjectClassListTable.this.getComponent(op);
        	// The text field is filled with the selected entry's current value, found by escaping
        	// the row id back into its slot name.
        	String name = c.get(SlotPath.escape(selectionList[0])).toString();
        	HtmlWriter out = op.getHtmlWriter();
        	out.w("<table>");//table layout

        	out.w("<tr ");
        	HxTabUtil.scope("tr",out,op);
        	out.w(">");

        	out.w("<td class='smartTable-setup-label'>");
        	out.w("&nbsp;&nbsp;&nbsp;&nbsp;");
        	out.w("</td>");
        
        	out.w("<td class='smartTable-setup-label'>");
        	out.safe(EditCommand.this.lexModule.getText("objectClassName",op));
        	out.w("</td></tr>");

        	out.w("<tr ");
        	HxTabUtil.scope("tr",out,op);
        	out.w(">");
        	//next line label
        	out.w("</td>");
        	out.w("<td class='smartTable-setup-label'>");
        	out.w("&nbsp;&nbsp;&nbsp;&nbsp;");//four spaces
        	out.w("</td>");
        	out.w("<td>");
        	out.w("<input ");
        	out.attr("type","text");
        	// The input is scoped as "name", the key handle reads back with getFormValue("name")
        	// when the dialog is submitted.
        	HxTabUtil.scope("name",out,op);
        	out.attr("value",name);
        	out.w("/>");
        	out.w("</td></tr>");

        	out.w("</table>");
        }
    }
    
    /**
     * Works in two passes: a request that is not a dialog submit only opens the dialog, and the
     * submit request applies the change.
     */
    @Override
	public void handle(HxOp op) throws Exception
    {

      // process values, then OK/Cancel
      if (!dlg.isSubmit(op))
        dlg.open(op);
      else
      {
      	  String newObjectClassName = op.getFormValue("name");       
      	  BComponent component = BHxObjectClassListTable.this.getComponent(op);
      	  
          String[] selectionList =SmartCommand.getSelectionList(op);
          String objectClassName = selectionList[0];
         
          if(newObjectClassName != objectClassName)	
          {
        	  //remove old one
          	component.remove(SlotPath.escape(objectClassName));
          	//and then add
          	try
          	{
          		// Adding a slot whose name already exists throws DuplicateSlotException, which is
          		// rethrown as a plain Exception with a readable message.
          		component.add(SlotPath.escape(newObjectClassName),BString.make(newObjectClassName));
          	}
          	catch(DuplicateSlotException e)
          	{
          		throw new Exception("Object Class Name already exists");
          	}
          }	
          else
          {
          	//change its value
        	component.set(SlotPath.escape(newObjectClassName),BString.make(newObjectClassName));
          }
      	  // Slots are sorted by unescaped name so the table lists entries in order after an add or
      	  // rename; String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
      	  Array<Property> propArray = new Array<Property>(component.getPropertiesArray());
      	  propArray = propArray.sort(new PropCompare());
			
      	  // trim gives the sorted entries as a plain Property array, the form reorder takes.
      	  Property[] props = propArray.trim();
			
      	  // reorder is skipped when the component has no slots left.
      	  if(propArray.size()>0)
      		  component.reorder(props);
        
		   // The changed component is handed back to BHxObjectClassListFE, the page is flagged as
		   // needing a save, and the table is redrawn from the component.
		   BHxObjectClassListFE.setObjectClassListComponent(component,op);
		   SaveCommand.setModified(op);
		   
		   BHxObjectClassListTable.this.reloadTable(op);
      }
    }
  }  
  
  /**
   * Orders properties by unescaped slot name, the same string each row shows as its id.
   */
  public static class PropCompare implements Comparator<Property>, Serializable
	{
	    private static final long serialVersionUID = 1L;

	    @Override
	    public int compare(Property prop1, Property prop2)
		{
	    	String name1 = SlotPath.unescape(prop1.getName());
	    	String name2 = SlotPath.unescape(prop2.getName());
	    	return name1.compareTo(name2);
		}
	    
		@Override
		public boolean equals(Object obj)
		{
	      return false;
		}


	}
  
  public class DeleteCommand extends SmartCommand
  {
    public DeleteCommand(BHxView view)
    {
    	super(view);
    }

    @Override
	public String getName(HxOp op)
    {
    	return "delete";
    }
    @Override
	public BCommandEnablePolicy getEnablePolicy()
    {
    	// Delete accepts any number of selected rows, unlike edit.
    	return BCommandEnablePolicy.anySelection;
    }


    @Override
	public void handle(HxOp op) throws Exception
    {

      // Each selected id is escaped back into its slot name and removed. There is no dialog and no
      // sort here, because removing slots does not change the order of the ones that remain.
      BComponent c = BHxObjectClassListTable.this.getComponent(op);
      String[] selectionList =SmartCommand.getSelectionList(op);
      for (int i=0; i<selectionList.length; ++i)
        c.remove(SlotPath.escape(selectionList[i]));
      BHxObjectClassListFE.setObjectClassListComponent(c,op);
      SaveCommand.setModified(op);
      BHxObjectClassListTable.this.reloadTable(op);
    }
  }
  
  public class AddCommand extends SmartCommand
  {
    public AddCommand(BHxView view)
    {
    	super(view);
    	
    }
    @Override
	public String getName(HxOp op)
    {
    	return "add";
    }
    @Override
	public BCommandEnablePolicy getEnablePolicy()
    {
    	// Add is offered whether or not any row is selected.
    	return BCommandEnablePolicy.always;
    }
    
    /**
     * Built once and reused, like the edit dialog.
     */
    private AddDialog dlg = new AddDialog(getDisplayName(null), this);
    class AddDialog extends Dialog
    {
		public AddDialog(String title, Command handler)
    	{
    		super(title,handler);
    		
    	}

      @Override
        protected void writeContent(HxOp op) throws Exception
        {

        	// Same layout as the edit dialog, but the text field starts empty.
        	HtmlWriter out = op.getHtmlWriter();
        	out.w("<table>");//table layout

        	out.w("<tr ");
        	HxTabUtil.scope("tr",out,op);
        	out.w(">");

        	out.w("<td class='smartTable-setup-label'>");
        	out.w("&nbsp;&nbsp;&nbsp;&nbsp;");
        	out.w("</td>");
        
        	out.w("<td class='smartTable-setup-label'>");
        	out.safe(AddCommand.this.lexModule.getText("objectClassName",op));
        	out.w("</td></tr>");
        	
        	//next line label
        	out.w("<td class='smartTable-setup-label'>");
        	out.w("&nbsp;&nbsp;&nbsp;&nbsp;");//four spaces
        	out.w("</td>");
        	out.w("<td>");
        	out.w("<input ");
        	out.attr("type","text");
        	HxTabUtil.scope("name",out,op);
        	out.attr("value","");
        	out.w("/>");
        	out.w("</td></tr>");

        	out.w("</table>");
        }
    }
    
    @Override
	public void handle(HxOp op) throws Exception
    {
      // process values, then OK/Cancel
      if (!dlg.isSubmit(op))
        dlg.open(op);
      else
      {
      	  String newObjectClassName = op.getFormValue("name");       
      	  BComponent component = BHxObjectClassListTable.this.getComponent(op);
           
          try
          {
          	// The slot name is the escaped text and the value is the text itself, the pair
          	// writeContents reads back as row id and cell.
          	component.add(SlotPath.escape(newObjectClassName),BString.make(newObjectClassName));
          }
          catch(DuplicateSlotException e)
          {
          	throw new Exception("Object Class Name already exists");
          }
			
      	  // Same sort as in edit, so a new entry takes its place in name order instead of staying
      	  // last.
      	  Array<Property> propArray = new Array<Property>(component.getPropertiesArray());
      	  propArray = propArray.sort(new PropCompare());
			
      	  Property[] props = propArray.trim();
			
      	  if(propArray.size()>0)
      		  component.reorder(props);
        
		   BHxObjectClassListFE.setObjectClassListComponent(component,op);
		   SaveCommand.setModified(op);
		   
		   BHxObjectClassListTable.this.reloadTable(op);
      }
    }
  } 
}
