/*
 * Converts a LonWorks XIF device description into an lnml XML file in the working directory, plus
 * one lnml file per matching resource type file under a "datatypes" subdirectory. The static entry
 * point builds an instance holding per-run state and calls create. create parses the XIF once with
 * discarded output to read the program id. If a resource directory is given, it then fills a cross
 * reference with type files whose reference id matches that id and parses again with it.
 * Engineering unit prompts open a modal dialog whose answers are kept in a static map shared by
 * every run.
 */
package com.tridium.lonworks.ui.tool;

import com.tridium.lonworks.CancelOperationException;
import com.tridium.lonworks.resource.Conversion;
import com.tridium.lonworks.resource.CrossReference;
import com.tridium.lonworks.resource.ResourceFileUtil;
import com.tridium.lonworks.resource.TypeFile;
import com.tridium.lonworks.util.LonByteArrayUtil;
import com.tridium.lonworks.util.NameUtil;
import com.tridium.lonworks.util.XLonUtil;
import com.tridium.lonworks.util.xif.XifToXDevice;
import com.tridium.lonworks.xml.LonXMLWriter;
import com.tridium.lonworks.xml.XLonDevice;
import com.tridium.lonworks.xml.XLonInterfaceFile;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.baja.file.BDataFile;
import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;

/**
 *  LONWORKS 
 *  LonXmlCreate generates a lnml file, main device and data proxy files from 
 *  an xif. To convert engineering unit text into a usable UnitDatabase a 
 *  dialog will be used when necessary.
 *
 */
 
public class LonXmlCreate 
{
    /**
     * Create an lnml file from the given xif file and optional resource files.
     */
    public static void createLnml(BDirectory workDir, BDataFile xifFile, BDirectory resDir, PrintStream out, BWidget parent, boolean useZero)
    {
       // create catches every Throwable and prints it, so callers never see a failure from this
       // call.
       LonXmlCreate lxc = new LonXmlCreate(workDir, xifFile, resDir, out, parent, useZero);
       lxc.create();
    }
    
    private LonXmlCreate(BDirectory workDir, BDataFile xifFile, BDirectory resDir, PrintStream out, BWidget parent, boolean useZero)
    {
       this.workDir = workDir;
       this.xifFile = xifFile;
       this.resDir = resDir;
       this.out  = out;
       this.parent = parent;
       this.useZero = useZero;
    }

    
    private void create()
    {
        try
        {
            String devName = xifFile.getFileName();
            // The extension is cut at the last dot, so "Vav.xif" gives "Vav" before Java-name
            // conversion. A name with no dot makes substring(0, -1) throw, which create's catch
            // prints.
            devName = NameUtil.toJavaName(devName.substring(0, devName.lastIndexOf(".")), true);
            
            out.println("Parse xif file : " + xifFile.getFileName());
            // This first parse has no cross reference and writes to nullOut; only its program id
            // is used.
            XLonDevice xdev = XifToXDevice.convert(xifFile, nullOut, null);
            final byte[] programId =  xdev.deviceData.programID; 
            out.println("Program id : " + LonByteArrayUtil.toString(programId) + "\n");
            
            CrossReference cr = null;
            if (resDir != null)
            {
                out.println("Create cross reference ");
                cr = new CrossReference(out);
                // The prompt is set before the second parse so that parse can ask the user for
                // unit texts.
                cr.setUnitPrompt(new UnitDialog(cr));
                // Matching type files must be added before the reparse, because that parse reads
                // them through the cross reference.
                findDataFiles(programId, cr);
                xdev = XifToXDevice.convert(xifFile, out, cr);
                out.println();
            }
            
            xdev.setName(devName);
            xdev.useZeroBasedArrays = useZero;
            XLonInterfaceFile xmlInterface = new XLonInterfaceFile();
            xmlInterface.setName(xdev.getName());
            // The device goes in under the empty attribute name; data type interfaces are added
            // later under their own names.
            xmlInterface.addAttribute("", xdev);
            
            // The data files are written and attached before the device file is encoded, so the
            // device file lists them.
            if (cr != null)
                processDataFile(xmlInterface, cr);

            BIFile file = workDir.getFileSpace().makeFile(workDir.getFilePath().merge(new FilePath(devName+".lnml")));
            out.println("create device file : " + file.getFilePath().getBody());
            OutputStream os = null;
            try
            {
                os = file.getOutputStream();
                LonXMLWriter writer = new LonXMLWriter(os, false);
                writer.encode(xmlInterface);
                os.close();
            }
            catch (IOException ioe)
            {
                // The stream is closed on an IOException and the exception rethrown to the outer
                // catch, which prints it.
                if (os  != null) os.close();
                throw ioe;
            }
        }
        catch (Throwable e)
        {
            // Failures land here, including a CancelOperationException from the unit dialog and an
            // invalid scope from getLengthToComp.
            out.println(e);
            e.printStackTrace();
        }
    }
    
    private void findDataFiles(final byte[] programId, final CrossReference cr)
    {
        BIFile[] files = resDir.listFiles();
        for (int i = 0; i < files.length; i++)
        {
            String ext = files[i].getExtension();
            // Only files with a "typ" extension are read, in any letter case.
            if (ext != null && ext.equalsIgnoreCase("typ"))
            {
                TypeFile tFile = null;
                try
                {
                    // The cast sits inside the try, so a resource that is not a TypeFile is
                    // printed and skipped like an unreadable one.
                    tFile = (TypeFile) ResourceFileUtil.getResourceFile(files[i]);
                }
                catch (Throwable e)
                {
                    out.println(e);
                }
                if (tFile != null)
                {
                    // The type file's scope sets how many leading bytes of its reference id must
                    // agree with the program id.
                    int lenToComp = getLengthToComp(tFile.scope);
                    if (compareArray(tFile.refId, programId, lenToComp))
                    {
                        String fName = files[i].getFileName();
                        out.println("Add resouceFile " + fName);
                        try 
                        {
                            cr.addResource(resDir, fName, tFile);
                        }
                        catch (CrossReference.DuplicateResourceException dre)
                        {
                            // A duplicate resource stops the whole scan, and the wrapped exception
                            // reaches create's catch.
                            throw new BajaRuntimeException(dre);
                        }
                    }
                }
            }
        }
    }
    
    private void processDataFile(XLonInterfaceFile xmlDev, CrossReference cr)
    {
        try
        {
            BDirectory dataDir =  workDir.getFileSpace().makeDir(workDir.getFilePath().merge(new FilePath("datatypes")));
            TypeFile[] typeFiles = cr.getTypeFiles(true);
            for (int i = 0; i < typeFiles.length; i++)
            {
                {
                    TypeFile tf = typeFiles[i];
                    // The name comes from the type file's path through NameUtil, then becomes a
                    // Java name; it names both the file and the attribute on the device.
                    String name = NameUtil.getFileNameFromPath(tf.fileName, true);
                    name = NameUtil.toJavaName(name, true);
                    XLonInterfaceFile xmlInterface = XLonUtil.resourceToXLonFile(tf, cr, out);
                    xmlInterface.setName(name);
                    BIFile file = dataDir.getFileSpace().makeFile(dataDir.getFilePath().merge(new FilePath(name+".lnml")));
                    out.println("create data file : " + file.getFilePath().getBody());
                    OutputStream os = file.getOutputStream();
                    LonXMLWriter writer = new LonXMLWriter(os, false);
                    writer.encode(xmlInterface);
                    os.close();

                    // The relative path is set only after this interface has been encoded to its
                    // own file; the device file, written later, refers to it.
                    xmlInterface.setFile("datatypes" + "/" + name + ".lnml");
                    xmlDev.addAttribute(name, xmlInterface);
                    // flush and clearMarks run once per type file, after that file is written and
                    // attached.
                    cr.flush();
                    cr.clearMarks();
                }
            }
        }
        catch (Throwable e)
        {
            // Runtime exceptions pass through unchanged; checked ones are wrapped so the method
            // needs no throws clause.
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new BajaRuntimeException(e);
        }
    }

    private boolean compareArray(byte[] fileId, byte[] progId, int lenToComp)
    {
        // A length of zero, from scopes 0 to 2, matches any program id.
        if (lenToComp == 0) return true;
        // When the first type-file byte is 0x0f, byte 0 is not compared at all.
        if (fileId[0] != 0x0f)
        {
            if ((fileId[0] & 0x0f) != (progId[0] & 0x0f))
                return false;
            // Masking after the shift drops sign extension: byte 0x90 gives family 9. With
            // fileId[0] 0x90 and progId[0] 0x80, the low nibbles are both 0 and the families are 9
            // and 8, so byte 0 passes.
            int typeFamily = (fileId[0] >> 4) & 0x0f;
            int progFamily = (progId[0] >> 4) & 0x0f;
            if (!((typeFamily == 0x08 || typeFamily == 0x09) && (progFamily == 0x08 || progFamily == 0x09)))
                return false;
        }
        // Bytes 1 up to lenToComp-1 must match exactly; both arrays must hold at least lenToComp
        // bytes, which is 8 for scope 6.
        for (int i = 1; i < lenToComp; i++)
        {
            if (fileId[i] != progId[i]) 
                return false;
        }
        return true;
    }

    private int getLengthToComp(int scope)
    {

        // The scope gives the compare length: 3 gives 3 bytes, 4 gives 5, 5 gives 7, 6 gives 8;
        // any other value above 2 throws.
        switch (scope)
        {
            case 0:
            case 1:
            case 2:
                return 0;
            case 3:
                return 3;
            case 4:
                return 5;
            case 5:
                return 7;
            case 6:
                return 8;
            default :
                throw new RuntimeException("Invalid scope " + scope );
        }
    }
    
    
    /**
     * The inner class uses the enclosing instance's parent widget and output stream, and the cross
     * reference only for the language file name.
     */
    class UnitDialog extends Conversion.UnitPrompt 
    {
        CrossReference cr; 
        UnitDialog(CrossReference cr)
        {
            this.cr = cr;
        }
        
        public String getUserString(int scope, int index,  String orginal)
        {
            BListDropDown euSel =  new BListDropDown();
            BList list = euSel.getList();
            list.removeAllItems();
            // The empty first item shifts every unit name by one index; a bestQuess result of -1
            // therefore selects this blank entry.
            list.addItem("");
            addUnitStrings(list);
            // An earlier answer for the same original text is preselected, across all runs,
            // because the map is static.
            if (convStringMap.containsKey(orginal))
            {
                String last = convStringMap.get(orginal);
                list.setSelectedIndex(list.indexOfItem(last));
            }
            else
            {
                list.setSelectedIndex(bestQuess(orginal) + 1);
            }
            
            String filename = "unknown";
            // If the language file lookup fails for any reason, the dialog shows "unknown".
            try { filename = cr.getLanguageFile(scope).fileName;} catch (Throwable e) {}
            BGridPane grid = new BGridPane(2);
            grid.add(null, new BLabel(lex.getText("lonXmlEngUnit.file")));
            grid.add(null, new BTextField(filename, 40, false));
            grid.add(null, new BLabel(lex.getText("lonXmlEngUnit.scopeIndex")));
            grid.add(null, new BTextField(Integer.toString(scope) + "/" + index, 40, false));
            grid.add(null, new BLabel(lex.getText("lonXmlEngUnit.original")));
            grid.add(null, new BTextField(orginal, 40, false));
            grid.add(null, new BLabel(lex.getText("lonXmlEngUnit.newText")));
            grid.add(null, euSel);
            BBorderPane content = new BBorderPane(grid);
                        
            // 3 = ok/cancel buttons; response 1 = ok, 2 = cancel
            int resp = BDialog.open(parent, lex.getText("lonXmlEngUnit.title"), content, 
                3, null, lex.getText("lonXmlEngUnit.explain"));
            // A response other than ok or cancel leaves "???", and that value is stored and
            // returned like a real choice.
            String newText = "???";
            if (resp == 1)
                newText = (String)list.getSelectedItem();
            // Cancelling throws, ending the whole conversion through create's catch.
            if (resp == 2)
                throw new CancelOperationException();

            out.println("Convert eu \"" + orginal + "\" to \"" + newText + "\"");

            convStringMap.put(orginal, newText);
            return newText;
        }
    }

    
    void addUnitStrings(BList list)
    {
        // The unit lists are built once from the default UnitDatabase and kept in static arrays
        // for later dialogs.
        if (unitStrings == null)
        {
            Array<String> unitNames = new Array(String.class);
            Array<String> symbols = new Array(String.class);
            UnitDatabase.Quantity[] qa = UnitDatabase.getDefault().getQuantities();
            for (int i = 0; i < qa.length; i++)
            {
                BUnit[] ua = qa[i].getUnits();
                for (int n = 0; n < ua.length; n++)
                {
                    unitNames.add(ua[n].getUnitName());
                    symbols.add(ua[n].getSymbol());
                }
            }
            unitStrings = unitNames.trim();
            symbolStrings = symbols.trim();
            // Both arrays go to the sort keyed on unit names; bestQuess relies on the two having
            // equal length.
            SortUtil.sort(unitStrings, symbolStrings);
        }
        for (int i = 0; i < unitStrings.length; i++)
        {
            list.addItem(unitStrings[i]);
        }
    }
    
    int bestQuess(final String name)
    {
        // Precondition: addUnitStrings has already run; unequal arrays return 0, the first unit.
        if (unitStrings.length != symbolStrings.length) return 0;
        String ls =  name.toLowerCase();
        // A trailing "s" is dropped and the rest matched exactly against unit names, so "meters"
        // finds "meter". The shortened text is also used in the symbol and token steps.
        if (ls.endsWith("s"))
        {
            ls = ls.substring(0,ls.length() -1);
            for (int i = 0; i < unitStrings.length; i++)
            {
                if (ls.equals(unitStrings[i]))
                    return i;
            }
        }
        for (int i = 0; i < symbolStrings.length; i++)
            if (ls.equalsIgnoreCase(symbolStrings[i])) return i; 
        // Otherwise the first token split on space, hyphen or underscore is searched for in each
        // unit name. The name where it occurs earliest wins, and ties keep the lower index:
        // "deg_c" searches for "deg". Empty text has no token and returns -1.
        StringTokenizer st = new StringTokenizer(ls, " -_");
        if (!st.hasMoreTokens()) return -1;
        String seg = st.nextToken();
        int bestMatch = Integer.MAX_VALUE;
        int bestNdx = -1;
        for (int i = 0; i < unitStrings.length; i++)
        {
            int n = unitStrings[i].indexOf(seg);
            if (n >= 0 && n < bestMatch)
            {
                bestMatch = n;
                bestNdx = i;
            }
        }
        return bestNdx;
    }
    
    /**
     * Discards every byte written; nullOut wraps it to silence the first XIF parse.
     */
    static OutputStream nullStream = new OutputStream()
    {
        public void close() {}
        public void flush() {}
        public void write(byte[] b) {}
        public void write(byte[] b, int off, int len) {}
        public void write(int n) {}
    };
    
    static PrintStream nullOut = new PrintStream(nullStream);

    static String[] unitStrings = null;
    static String[] symbolStrings = null;
    /**
     * Maps original unit text to the chosen text. It is static, so it is shared by every instance
     * and every call.
     */
    static Hashtable<String, String> convStringMap = new  Hashtable<String, String>();
    /**
     * Dialog texts come from the lexicon of the BLonXmlCreate module.
     */
    static final UiLexicon lex = UiLexicon.makeUiLexicon(BLonXmlCreate.class);
    
    /**
     * Per-run settings passed in by createLnml; resDir may be null, which skips cross referencing
     * and data files.
     */
    BDirectory workDir;
    BDataFile xifFile;
    BDirectory resDir;
    boolean useZero;
    PrintStream out;
    BWidget parent;

}
