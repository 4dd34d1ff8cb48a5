package javax.baja.ui.options;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOptions is a container of the user's options, saved by name in
 * the user's home under options/NAME.options.
 */
@NiagaraType
public class BOptions
  extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOptions.class);

  /**
   * The options saved under the name; when none were saved, a new
   * instance of the type. Each name is loaded once per VM.
   */
  public static BOptions load(Type type) { return load(type.getTypeName(), type); }

  public static BOptions load(String name, Type type)
  {
    // The lock covers lookup, file read and insert, so threads loading one name share one
    // instance.
    synchronized (loaded)
    {
      BOptions options = loaded.get(name);
      if (options == null)
      {
        File file = getFile(name);
        if (file.exists())
        {
          try
          {
            ValueDocDecoder decoder = new ValueDocDecoder(file);
            // A decode failure, a bad cast included, is only logged. Loading then falls through to
            // a new instance.
            options = (BOptions)decoder.decodeDocument();
            decoder.close();
          }
          catch (Exception e)
          {
            log.log(Level.WARNING, "Cannot load options " + file, e);
          }
        }
        // A missing or unreadable file gives a fresh instance of the given type.
        if (options == null) options = (BOptions)type.newInstance();
        // Set on decoded and new options alike, so save writes back to the name they were loaded
        // under.
        options.fileName = name;
        // Entries are never evicted. A later load of the name with another type still gets this
        // instance.
        loaded.put(name, options);
      }
      return options;
    }
  }

  /**
   * Write the options to their file.
   */
  public void save()
  {
    File file = getFile(fileName);
    try
    {
      // Creates the options directory on the first save.
      file.getParentFile().mkdirs();
      ValueDocEncoder encoder = new ValueDocEncoder(file);
      encoder.encodeDocument(this);
      encoder.close();
    }
    catch (IOException e)
    {
      log.log(Level.WARNING, "Cannot save options " + file, e);
    }
  }

  private static File getFile(String name)
  {
    // For example, name "Foo" gives <user home>/options/Foo.options.
    return new File(new File(Sys.getNiagaraUserHome(), "options"), name + ".options");
  }

  private static final Map<String, BOptions> loaded = new HashMap<>();
  private static final Logger log = Logger.getLogger("bajaui");
  private String fileName;
}
