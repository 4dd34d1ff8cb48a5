/*
 * Renders an Orion reference as an HTML select that lists the objects of the reference's target
 * Orion type, and turns the posted choice back into a reference. write opens a session on the
 * database found by getOrionDatabase, scans the candidates, marks the current target as selected
 * and closes the session in a finally block. A second form value, "disabledValue", mirrors the
 * select through its onchange script. save falls back on it when the select posts nothing, as
 * browsers do for a disabled select, which this editor renders for users who cannot write.
 */
package com.norderio.entsecHx.orionHx;

import com.tridium.orion.BIOrionDatabaseObject;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.priv.ui.BRefFE;
import com.tridium.smartTableHx.SmartCommand;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BHxRefFE is the HX field editor for BRef.
 *
 */
@NiagaraType(
        
   agent= @AgentOn( 
      types={"orion:RefFE"},
      app="entsec",
      requiredPermissions="rR"

   )
)
@NiagaraSingleton
public class BHxRefFE extends BHxFieldEditor
{
   // Shared instance; the protected constructor leaves this as the usual way to get the editor.
   public static final BHxRefFE INSTANCE = new BHxRefFE();

   /**
    * Type info
    */
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BHxRefFE.class);
   
   protected BHxRefFE() {}

   /**
    * Write UI for this field.
    */
   public void write(HxOp op) throws Exception
   {
      BRef ref = (BRef)op.get();
      HtmlWriter out = op.getHtmlWriter();
      // Starts null so the finally block closes the session only if createSession succeeded.
      OrionSession session = null;
      
      try
      {
         session = getOrionDatabase(op).createSession(op);
         OrionType orionType = ref.getTargetOrionType(session);
         BIOrionObject[] possibles = session.scan(orionType).toArray();
         BIOrionObject selected = ref.getTarget(session);
         
         // Defaults to false and is read only when facets exist, since getFacets may return null
         // here.
         boolean allowNull = false;
         if (op.getFacets() != null)
         {
            allowNull = op.getFacets().getb("allowNull", false);
         }
         
         if (allowNull)
         {
            // With allowNull the fallback is the current reference unchanged, so a disabled field
            // saves back what it held, unbound or not.
            SmartCommand.setFormValue(op.scope("disabledValue"), ref.encodeToString(), op);
         }
         else if ((possibles.length > 0) && (selected == null))
         {
            // Without allowNull and with no current target, the fallback is the first candidate,
            // which a browser shows as chosen when no option is marked selected. For example, with
            // candidates A and B and a null target, disabledValue encodes a reference to A. If a
            // target exists, nothing is set here, and save returns the current value when neither
            // field is posted.
            SmartCommand.setFormValue(op.scope("disabledValue"), BRef.make(possibles[0]).encodeToString(), op);
         }
         
         out.w("<select ");
         out.attr("name", op.scope("value"));
         out.attr("id", op.scope("value"));
         // Keeps disabledValue equal to whatever option the user picks, so both posted fields
         // agree.
         out.attr("onchange", "hx.setFormValue('" + op.scope("disabledValue") + "', this.value);");
         if (!op.canWrite())
         {
            out.w(" disabled='disabled'");
         }
         out.w(">");
         
         if (allowNull)
         {
            // The "none" option holds an unbound reference built only from the target type spec;
            // written first, it is what the browser shows when no candidate matches.
            BRef unboundRef = BRef.make(ref.getTargetTypeSpec());
            out.w("<option ").attr("value", unboundRef.encodeToString());
            out.w(">");
            out.safe(Lexicon.make(BRefFE.class).get("refFE.none"));
            out.w("</option>");
         }
         for (int i = 0; i < possibles.length; i++)
         {
            out.w("<option ").attr("value", BRef.make(possibles[i]).encodeToString());
            // A candidate is marked only when a target exists and is equivalent to it, so at most
            // the matching entries carry the selected attribute.
            if ((selected != null) && possibles[i].equivalent(selected))
            {
               out.w(" selected='selected'");
            }
            out.w(">");
            out.safe(possibles[i].toDisplayString(op));
            out.w("</option>");
         }
         
         out.w("</select> ");
      }
      finally
      {
         if (session != null)
         {
            // Runs even when scanning or writing throws, so the session never outlives this call.
            session.close();
            session = null;
         }
      }
   }

   /**
    * Process UI events.
    */
   public boolean process(HxOp op)
         throws Exception
   {
      // Returns what the superclass reports; this editor adds no event handling of its own.
      if (super.process(op) == true)
      {
         return true;
      }
      return false;
   }

   /**
    * Get value from form input and set it to field value.
    */
   public BObject save(HxOp op)
         throws Exception
   {
      // Prefers the select's value, then the mirrored disabledValue, and returns the current value
      // unchanged when neither was posted.
      String handle = op.getFormValue("value");
      if (handle == null)
      {
         handle = op.getFormValue("disabledValue");
         if (handle == null)
         {
            return op.get();
         }
      }
      BRef ref = (BRef)BRef.DEFAULT.decodeFromString(handle);
      
      return ref;
   }
   
   /**
    * Lookup the ordTarget stack to find the OrionDatabase associated with this operation.
    */
   public BOrionDatabase getOrionDatabase(HxOp op)
   {
      BObject obj = op.get();
      OrdTarget target = op;
      
      // Walks down the base ord targets until one holds a BIOrionDatabaseObject, whose database is
      // returned.
      while (!(target.get() instanceof BIOrionDatabaseObject))
      {
         obj = target.get();
         target = target.getBaseOrdTarget();
      }
      BOrionDatabase db = ( (BIOrionDatabaseObject)target.get() ).getOrionDatabase();
      return db;
   }
}
