/*
 * Abstract Hx field editor that edits an ord as a path through Orion type properties, shown as up
 * to five chained drop-down lists. Subclasses supply the root options. The protected getOptions
 * builds them as a tree in which each reference property carries its target type's options,
 * filtered by accept and skip type sets. write renders each select from the options chosen at the
 * level before. A change on any select fires a Changed command that reads that level and rewrites
 * the whole editor, and save keeps the deepest non-empty selection.
 */
package com.norderio.entsecHx.photoID;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionType;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.norderio.entsec.BEnterpriseSecurityService;

import java.util.HashSet;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BHxEntsecRefFE extends BHxFieldEditor {

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BHxEntsecRefFE.class);

    /**
     * Subclasses supply the first select's options; the next options of each option feed the
     * following select.
     */
    public abstract Option[] getOptions(HxOp op);

    /**
     * Null means no restriction; subclasses override this to limit the offered properties to these
     * types.
     */
    public HashSet<Type> getAcceptTypes(HxOp op) {
        return null;
    }

    public HashSet<Type> getSkipTypes(HxOp op) {
        return null;
    }

    /**
     * Creates one Changed command per path level and registers it so the page can fire it by id;
     * the index tells the command which select to read.
     */
    public BHxEntsecRefFE() {
        for (int i = 0; i < NUM_PATHS; ++i)
            registerEvent(changed[i] = new Changed(this, i));
    }

    public void write(HxOp op) throws Exception {
        HtmlWriter out = op.getHtmlWriter();

        out.w("<span ");
        HxTabUtil.scope("content", out, op);
        out.w(">");
        write((BOrd) op.get(), op);
        out.w("</span>");
    }

    public void write(BOrd ord, HxOp op) throws Exception {
        HtmlWriter out = op.getHtmlWriter();

        Option[] options = getOptions(op);
        // Each pass takes the options returned by the previous select, so level i shows the
        // children of the option chosen, or defaulted, at level i-1. Once a level returns null,
        // the remaining selects are written hidden.
        Option[] currentOptions = options;
        for (int i = 0; i < NUM_PATHS; ++i) {
            out.w("<span ");
            HxTabUtil.scope("content" + i, out, op);
            out.w(">");

            // Every level compares against the full ord string. Because isSelected searches
            // descendants, a path like "a/b/c" also selects "a" at level 0 and "a/b" at level 1.
            String currentValue = ord.toString();

            currentOptions = writeOptions(currentOptions, "option" + i, currentValue, changed[i], op);

            out.w("</span>");
        }

    }

    public BObject save(HxOp op) throws Exception {
        // Scans from the deepest level upward, so the deepest non-empty select wins. If every
        // select is empty, the current value is kept.
        for (int i = NUM_PATHS - 1; i >= 0; --i) {
            BObject save = save(i, op);
            if (save != null)
                return save;
        }

        return op.get();
    }


    public BObject save(int index, HxOp op) throws Exception {
        String formValue = op.getFormValue("option" + index);
        if (formValue != null && formValue.length() > 0)
            return BOrd.make(formValue);

        // Return null if form value is not set
        return null;
    }

    /**
     * A property fails if its type is in the skip set, or if an accept set exists and does not
     * contain its type. A reference is then checked again against its target Orion type, so with
     * an accept set both the reference type and the target type must be listed.
     */
    public boolean accept(HashSet<Type> acceptTypes, HashSet<Type> skipTypes, Property prop, HxOp op) {
        // Exclude types in the skip list
        if (skipTypes != null && skipTypes.contains(prop.getType())) {
            return false;
        }

        // If property type is in acceptTypes it's valid
        if (acceptTypes != null && !acceptTypes.contains(prop.getType())) {
            return false;
        }

        // If property is a reference make sure it points to a type in the accept list
        if (prop.getType().is(BRef.TYPE)) {
            BRef ref = (BRef)prop.getDefaultValue();
            OrionType propOrionType = (OrionType)ref.getTargetTypeSpec().getResolvedType();

            // Exclude types in the skip list
            if (skipTypes != null && skipTypes.contains(propOrionType)) {
                return false;
            }

            // If property type is in acceptTypes it's valid
            if (acceptTypes != null && !acceptTypes.contains(propOrionType)) {
                return false;
            }
        }

        return true;
    }

    protected Option[] getOptions(OrionType orionType, String propPath, HxOp op) {
        Array<Option> options = new Array<Option>(Option.class);

        orionType.getDisplayName(null);

        HashSet<Type> acceptTypes = getAcceptTypes(op);
        HashSet<Type> skipTypes = getSkipTypes(op);

        Property[] props = orionType.getProperties();
        for (int i = 0; i < props.length; ++i) {
            if (accept(acceptTypes, skipTypes, props[i], op)) {
                String displayName = props[i].getDefaultDisplayName(null);
                //try to get more user friendly name
                try {
                    BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
                    service.lease();
                    BOrionObject complex = (BOrionObject)orionType.getInstance();
                    complex.setOrionDatabase(service.getOrionDatabase());
                    displayName = complex.getDisplayName(props[i], null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                // Values are slash-separated paths, e.g. the "name" property under a reference
                // property "person" gives "person/name".
                String value = propPath + props[i].getName();
                Option option = new Option(value, displayName, props[i].getType());

                if (props[i].getType().is(BRef.TYPE)) {
                    BRef ref = (BRef)props[i].getDefaultValue();
                    OrionType propOrionType = (OrionType)ref.getTargetTypeSpec().getResolvedType();

                    // Recursion builds the next select's options, extending the prefix with this
                    // property's name and a slash.
                    option.setNextOptions(getOptions(propOrionType, propPath + props[i].getName() + "/", op));
                }
                options.add(option);
            }
        }

        return options.trim();
    }

    /**
     * Writes one select and returns the options for the next level: those of the selected option,
     * or those of the first listed option when none matches. An option is listed only if it is
     * simple-typed or has non-empty children, so a reference whose target yields no options is
     * hidden.
     */
    public Option[] writeOptions(Option[] options, String formName, String selectedValue, Command command, HxOp op) throws Exception {
        Option[] nextOptions = null;

        HtmlWriter out = op.getHtmlWriter();
        out.w("<select");
        out.attr(" name", op.scope(formName));
        out.attr(" id", op.scope(formName));
        // Without write permission the select is disabled but still written, so the chosen path
        // stays visible.
        if (!op.canWrite()) {
            out.attr("disabled", "disabled");
        }
        // Null options still produce an empty, hidden select, so every level keeps its form field.
        if (options == null) {
            out.w(" style='display:none;'");
        }
        out.w(">");

        boolean first = true;

        for (int i = 0; (options != null && i < options.length); ++i) {

            if (options[i].type.is(BSimple.TYPE) || (options[i].getNextOptions() != null && options[i].getNextOptions().length != 0)) {
                out.w("<option ");
                out.attr(" value", options[i].getValue());
                if (isSelected(options[i], selectedValue)) {
                    out.w(" selected");
                    nextOptions = options[i].getNextOptions();
                } else if (first) {
                    nextOptions = options[i].getNextOptions();
                }
                out.w(">");
                out.safe(options[i].getDisplayName());
                out.w("</option>");

                first = false;
            }
        }
        out.w("</select>");

        // Wires the select's change event to fire the given command, rather than calling it at
        // render time.
        HxTabUtil.addEvent(HxTabUtil.CHANGE, HxTabUtil.FIRE_EVENT, !HxTabUtil.CALL_NOW,
                op.scope(formName), op.getPath(), command.getId(), op);

        return nextOptions;
    }

    /**
     * Depth-first check: true when the value equals this option's value or any descendant's value.
     */
    public boolean isSelected(Option option, String selectedValue) {
        if (selectedValue.equals(option.getValue())) {
            return true;
        }

        Option[] nextOptions = option.getNextOptions();
        if (nextOptions == null) {
            return false;
        }
        for (int i = 0; i < nextOptions.length; ++i) {
            if (isSelected(nextOptions[i], selectedValue)) {
                return true;
            }
        }

        return false;
    }

    public static class Option {

        public Option(String value, String displayName, Type type) {
            this.value = value;
            this.displayName = displayName;
            this.type = type;
        }

        public Option(String value, String displayName, Type type, Option[] nextOptions) {
            this.value = value;
            this.displayName = displayName;
            this.nextOptions = nextOptions;
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setNextOptions(Option[] nextOptions) {
            this.nextOptions = nextOptions;
        }

        public Option[] getNextOptions() {
            return nextOptions;
        }

        private String value;
        private String displayName;
        private Option[] nextOptions;
        private Type type;
    }

    /**
     * Saves its level's value as an ord, then answers with script that replaces the content span's
     * HTML with the re-rendered editor and runs the onload script queued by that rendering.
     */
    public class Changed extends Command {

        public Changed(BHxView view, int index) {
            super(view);
            this.index = index;
        }

        public void handle(HxOp op) throws Exception {
            HtmlWriter out = op.getHtmlWriter();

            BOrd ord = (BOrd) save(index, op);

            out.w("$$('").w(op.scope("content")).w("').innerHTML=\"");
            write(ord, op);
            out.w("\";");

            out.w(op.getOnload());
        }
        private int index;
    }

    /**
     * Sets how many selects are written, and so how deep a path the editor can pick.
     */
    private static final int NUM_PATHS = 5; //5 deep path
    private Command[] changed = new Command[NUM_PATHS];

}
