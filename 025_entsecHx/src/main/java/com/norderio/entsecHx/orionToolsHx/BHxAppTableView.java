/*
 * The table view for app tables: it extends the dynamic table view and adds its own commands. The
 * constructor registers six commands on the singleton. getButtonCommands arranges them, together
 * with the inherited hyperlink, filter, columns and export commands, into toolbar order. The add
 * command navigates to BHxAddAppView on the same table and is enabled only for writers with admin
 * write whose table has a mappable row type.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BIMappable;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(
      agent=@AgentOn(
        types={"entsec:AppTableView", "entsec:AppTable"},
        requiredPermissions="rR"
      )
)
@NiagaraSingleton
public class BHxAppTableView extends BHxDynamicTableView
{
   public static final BHxAppTableView INSTANCE = new BHxAppTableView();
   //  Type
   @Override
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BHxAppTableView.class);

   protected BHxAppTableView()
   {
      registerEvent(delete = new Delete(this));
      registerEvent(add = new AddCommand(this));
      registerEvent(refresh = new Refresh(this));
      registerEvent(summary = new SummaryCommand(this));
      registerEvent(rename = new MappableRenameCommand(this));
      registerEvent(reportCommand = new OrionReportCommand(this));
   }

   protected SmartCommand delete;
   protected SmartCommand add;
   protected SmartCommand refresh;
   protected SmartCommand summary;
   protected SmartCommand rename;
   protected SmartCommand reportCommand;

   /**
    * This method should return a list of commands that are buttons.
    * Includes rename only if the row type is mappable.
    */
    @Override
   public SmartCommand[] getButtonCommands(HxOp op)
   {
      // Insertion order is toolbar order; a row type that is not mappable gives nine buttons, and
      // a mappable one gives ten, with rename placed after delete.
      Array<SmartCommand> commands = new Array<SmartCommand>(SmartCommand.class);
      commands.add(this.add);
      commands.add(this.hyperlinkCommand);
      commands.add(this.summary);
      commands.add(this.delete);

      BDynamicTable dt = (BDynamicTable)op.get();
      Type rowType = dt.getRowType().getTypeSpec().getResolvedType();
      if (rowType.is(BIMappable.TYPE))
      {
         commands.add(this.rename);
      }

      commands.add(this.filterCommand);

      commands.add(this.columnsCommand);

      commands.add(this.refresh);
      commands.add(reportCommand);
      commands.add(this.exportCommand);
      // trim returns an array sized to the entries; the cast holds because the Array was built
      // with SmartCommand as its component class.
      return (SmartCommand[])commands.trim();
   }

   public static class AddCommand
      extends SmartCommand
   {
      public AddCommand(BHxView view)
      {
         super(view, smartTableHxLexModule);
      }

      public String getName(HxOp op)
      {
         return "add";
      }

      public BCommandEnablePolicy getEnablePolicy()
      {
         return BCommandEnablePolicy.always;
      }

      /**
       * Checks run in order: false if the op cannot write, false if the table lacks admin write
       * for the op, then true only when the row type is mappable.
       */
      public boolean readonlyEnablePolicy(HxOp op) {
         if (!op.canWrite())
         {
            return false;
         }
         BDynamicTable dt = (BDynamicTable)op.get();
         if (!dt.getPermissions(op).hasAdminWrite())
         {
            return false;
         }
         Type rowType = dt.getRowType().getTypeSpec().getResolvedType();
         if (rowType.is(BIMappable.TYPE))
         {
            // only mappable rows can be added
            return true;
         }
         else
         {
            return false;
         }
      }

      /**
       * Appends "|view:" plus BHxAddAppView's type to the current ord, so the add form opens on
       * this same table.
       */
      public void	handle(HxOp op) throws Exception { redirect(op, op.toUri(BOrd.make(op.getOrd().toString()+"|view:"+BHxAddAppView.TYPE)));  }


   }

}
