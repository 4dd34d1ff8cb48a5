package com.norderio.entsecHx.nrio.commands;

import com.tridium.nrio.BNrio16Module;
import com.tridium.nrio.BNrioNetwork;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.HxTabUtil;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Toolbar command that lets the user jump from one Nrio16 module (or its points folder) to a
 * sibling module of the same network.
 */
public class ModuleHyperlinkCommand extends SmartCommand
{
	private Dialog dlg;
	
	public ModuleHyperlinkCommand(BHxView view)
	{
		super(view);

		dlg = new ModuleHyperlinkDialog(Lexicon.make("entsecHx").getText("nrio16.goToModule.label"), this);
	}

	public String getName(HxOp op)
	{
		return "nrio16.goToModule";
	}
	
	public BCommandEnablePolicy getEnablePolicy()
	{
		return BCommandEnablePolicy.always;
	}
	
	/**
	 * Indicates if this command is relevant in Read Only mode.
	 * @param op the current operation
	 * @return true - action is relevant in Read Only mode.
	 */
	public boolean readonlyEnablePolicy(HxOp op)
	{
		return true;
	}
	
	public void handle(HxOp op) throws Exception
	{
		super.handle(op);
		// The first request opens the dialog; the submit of that dialog comes back through this
		// same handler.
		if (!dlg.isSubmit(op))
		{
			dlg.open(op);
		}
		else
		{
			String uri = op.getFormValue("hyperlinkUri");
			// The submitted value is only followed when it matches a target the dialog itself
			// would offer; anything else reopens the dialog instead of redirecting.
			if (isModuleUri(op, uri))
			{
				redirect(op, uri);
			}
			else
			{
				dlg.open(op);
			}
		}
	}

	/**
	 * Checks whether the given uri is one of the module targets offered by the dialog.
	 *
	 * @param op - The current operation.
	 * @param uri - The submitted uri.
	 * @return true if the uri refers to a module of the current network.
	 */
	private boolean isModuleUri(HxOp op, String uri) throws Exception
	{
		// A submit without a selection, for example an empty select list, has no form value.
		if (uri == null)
		{
			return false;
		}

		Object[] modules = getParentComponent(BNrioNetwork.TYPE, op).getChildren(BNrio16Module.class);
		// Must use the same rule as the dialog: on a module the target is the module itself,
		// otherwise it is that module's points folder.
		boolean onModule = op.get().getType().is(BNrio16Module.TYPE);

		for (int i = 0; i < modules.length; i++)
		{
			BNrio16Module module = (BNrio16Module)modules[i];
			// Built the same way as the option values in writeContent, so both must change
			// together or valid choices stop matching.
			String target = onModule ? op.toUri(module.getOrdInSession())
			                         : op.toUri(module.getPoints().getOrdInSession());
			if (uri.equals(target))
			{
				return true;
			}
		}
		return false;
	}
	
	private class  ModuleHyperlinkDialog extends Dialog
	{
		public ModuleHyperlinkDialog(String title, Command handler)
		{
			super(title, handler);
		}
		
		protected void writeContent(HxOp op) throws Exception
		{
			super.writeContent(op);
			
			// Modules are listed from the enclosing network, so only siblings on the same network
			// appear.
			Object[] modules = getParentComponent(BNrioNetwork.TYPE, op).getChildren(BNrio16Module.class);
			BComponent currentModule = getParentComponent(BNrio16Module.TYPE, op);
			
			HtmlWriter out = op.getHtmlWriter();
			
			HxTabUtil.startTable(out, op);
			
			HxTabUtil.startRow(out, op);
			out.w("Go to: ");		// TODO - Localize
			HxTabUtil.nextColumn(out, op);
			out.w("<select ");
			out.attr("name", op.scope("hyperlinkUri"));
			out.w(">");

			for (int i = 0; i < modules.length; i++)
			{
				BNrio16Module module = (BNrio16Module)modules[i];

				// The module being viewed is left out, so with a single module on the network the
				// select list is empty.
				if (module != currentModule)
				{
					out.w("<option ");
					// Viewing a module links to modules; viewing a points folder links to points
					// folders, keeping the user on the same kind of view.
					if (op.get().getType().is(BNrio16Module.TYPE))
					{
						out.attr("value", op.toUri(module.getOrdInSession()));
					}
					else
					{
						out.attr("value", op.toUri(module.getPoints().getOrdInSession()));
					}
					out.w(">");
					// Display names are escaped because they are written into HTML.
					out.safe(module.getDisplayName(op));
					out.w("</option>");
				}
			}
			
			out.w("</select>");
			
			HxTabUtil.endRow(out, op);
			HxTabUtil.endTable(out, op);
		}
	}
	
	/**
	 * Retrieve the first parent of the current component which is of the specified parentType.
	 * 
	 * @param parentType - The parent type we would like to retrieve.
	 * @param op - The current operation.
	 * @return The component which represents the target parent.
	 */
	private BComponent getParentComponent(Type parentType, HxOp op) throws Exception
	{
		// Walks up from the current component until the requested type is found; the current
		// component counts if it already matches.
		BComplex component = op.getComponent();
		
		// Relies on such an ancestor existing, since the loop has no stop at the root.
		while(!component.getType().is(parentType))
		{
			component = component.getParent();
		}
		
		return component.asComponent();
	}
}
