/*
 * Builds on-screen keyboard layouts from XML files and keeps each parsed layout in a static map
 * shared by all callers, keyed by its ord string. The no-argument make() chooses the bundled
 * default file for English or a per-language lexicon file otherwise, then delegates to make(BOrd).
 * make(BOrd) resolves and parses the file, falling back to the default file if that fails. Parsing
 * checks a strict keyboard/row/key structure and fills rows with one Key array per row, which the
 * accessors index by row and column.
 */
package com.tridium.ui;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.xml.XElem;
import javax.baja.xml.XException;
import javax.baja.xml.XParser;

/**
 * KeyboardLayout models a language specific keyboard.
 */
public class KeyboardLayout
{

  /**
   * Make layout based on current language.
   */   
  public static KeyboardLayout make()
    throws Exception
  {
    // parse language specific layout
    String lang = Sys.getLanguage();
    BOrd ord = null;
    // The language is compared exactly, so only "en" uses the default; for example "fr" resolves
    // file:~lexicon/fr/keyboard.xml.
    if (lang.equals("en"))
      ord = defLayout;
    else
      ord = BOrd.make("file:~lexicon/" + lang + "/keyboard.xml");
    return KeyboardLayout.make(ord);
  }                        
        
  /**
   * Make layout from cache or parse xml.
   */   
  public static KeyboardLayout make(BOrd ord)
    throws Exception
  {              
    // Both the normal and the fallback path store under the requested ord's string, so a language
    // whose file failed keeps the default layout and is not retried.
    KeyboardLayout layout = layouts.get(ord.toString(null));
    if (layout == null)
    {
      layout = new KeyboardLayout();
      try 
      {                                                   
        // The cast fails if the ord resolves to something other than a file; that failure also
        // goes to the fallback path.
        BIFile file = (BIFile)ord.resolve().get();
        InputStream in = file.getInputStream();     
        layout.parse(in);
        layouts.put(ord.toString(null), layout);
      }          
      catch (Exception e)
      {
        // The same layout object is reused; parseRows replaces rows first, so rows from a partly
        // parsed requested file do not survive. If the default file also fails, the exception
        // propagates and nothing is cached.
        System.out.println("### Can't load keyboard for '" + ord.toString(null) + "', falling back to default.");
        BIFile file = (BIFile)defLayout.resolve().get();
        InputStream in = file.getInputStream();     
        layout.parse(in);
        layouts.put(ord.toString(null), layout);
      }
    }
    return layout;
  }  
 
  
//////////////////////////////////////////////////////////////////////
// Keys
//////////////////////////////////////////////////////////////////////
  
  /**
   * Get number of keyboard rows.
   */     
  public int getRowCount()
  {               
    // rows is null until parse has completed, so the accessors need a parsed layout.
    return rows.size();
  }                              

  /**
   * Get number of keys for specified row.
   */     
  public int getKeyCount(int row)
  {            
    // An out-of-range row throws from the ArrayList; an out-of-range column in getKey throws from
    // the array.
    return rows.get(row).length;
  }

  /**
   * Get a key by its row and column index.
   */     
  public Key getKey(int row, int col)
  {            
    Key[] keys = rows.get(row);
    return keys[col];
  }

//////////////////////////////////////////////////////////////////////
// Parse
//////////////////////////////////////////////////////////////////////

  /**
   * Parse layout from xml file.
   */     
  public void parse(InputStream in)
    throws Exception
  {               
    // The root must be <keyboard> with no attributes, and every child element must be a <row>.
    XElem root = XParser.make(in).parse();
    if (!root.name().equals("keyboard"))
      throw new XException("Expecting <keyboard> not <" + root.name() + ">", root);
    if (root.attrSize() != 0) 
      throw new XException("No attributes allowed on <keyboard>", root);
      
    parseRows(root.elems());
  } 
  
  private void parseRows(XElem[] rows)
  {                             
    // A fresh list is made on each parse, so parsing again discards earlier rows.
    this.rows = new ArrayList<Key[]>();
    for (int i=0; i<rows.length; ++i)
    {
      XElem row = rows[i];
      if (!row.name().equals("row"))
        throw new XException("Expecting <row> not <" + row.name() + ">", row);
      if (row.attrSize() != 0) 
        throw new XException("No attributes allowed on <row>", row);
      this.rows.add(parseRow(row.elems()));
    }
  }                   
  
  private Key[] parseRow(XElem[] keys)
  {
    ArrayList<Key> row = new ArrayList<Key>();
    for (int i=0; i<keys.length; ++i)
    {
      XElem key = keys[i];
      String c = null, n = null, s = null, a = null, l = null;

      if (!key.name().equals("key"))
        throw new XException("Expecting <key> not <" + key.name() + ">", key);
      if (key.elems().length != 0) 
        throw new XException("No children allowed in <key>", key);
      // Attribute names other than the five known ones are rejected rather than ignored.
      for (int j=0; j<key.attrSize(); ++j)
      { 
        String name = key.attrName(j);
        String val  = key.attrValue(j);
        if      (name.equals("code"))   c = val;
        else if (name.equals("normal")) n = val;
        else if (name.equals("shift"))  s = val;
        else if (name.equals("alt"))    a = val;
        else if (name.equals("label"))  l = val;
        else throw new XException("Invalid attribute for <key>: '"+name+"'", key);
      }
      if (c == null)
        throw new XException("'code' attribute required for <key>", key);
      if (n == null)
        throw new XException("'normal' attribute required for <key>", key);

      Key k = new Key();
      // The code must be a decimal integer, so a value such as "0x41" is rejected.
      try { k.code = Integer.parseInt(c); }
      catch (NumberFormatException e) 
        { throw new XException("'code' value must be an integer: " + c, key); }
      // Each character attribute must be exactly one char, so a character outside the Basic
      // Multilingual Plane cannot be given.
      if (n.length() != 1)
        throw new XException("'normal' value must be 1 char long: " + n, key);
      if (s != null && s.length() != 1)
        throw new XException("'shift' value must be 1 char long: " + s, key);
      if (a != null && a.length() != 1)
        throw new XException("'alt' value must be 1 char long: " + a, key);
      k.normal = n.charAt(0);
      // Missing shift and alt fall back to the normal char; <key code="65" normal="a"/> gives 'a'
      // for all three and a null label.
      k.shift  = s == null ? k.normal : s.charAt(0);
      k.alt    = a == null ? k.normal : a.charAt(0);
      k.label  = l;
      row.add(k);
    }       
    // A row with no keys yields a zero-length array, so getKeyCount can return 0.
    return row.toArray(new Key[0]);
  }                              

//////////////////////////////////////////////////////////////////////
// Key
//////////////////////////////////////////////////////////////////////
 
  public static class Key
  {
    public int code;          // event code
    public char normal;       // char when shift/alt not down
    public char shift;        // char when shift down
    public char alt;          // char when alt down
    public String label;      // label
  }

//////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////
 
  private static HashMap<String,KeyboardLayout> layouts = new HashMap<String,KeyboardLayout>();
  /**
   * Used both for English and as the fallback when another language's file cannot be loaded.
   */
  private static final BOrd defLayout = BOrd.make("module://bajaui/com/tridium/ui/keyboard.xml");
  private ArrayList<Key[]> rows;

}
