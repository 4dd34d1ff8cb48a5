/*
 * Command-line tool that reads bajadoc XML entries from one or more jars and writes an HTML page
 * for each under a destination directory, plus a framework page and copied static resources. main
 * fills the static fields from the arguments, then runs the steps in a fixed order: create the
 * output root, build the class hierarchy from all jars and load it into the Hierarchy singleton,
 * compile every entry, write the framework page, then copy resources. The framework page lists
 * only the ModuleDocs that compileDocJars collected in parsedModules, so it must run after that
 * step. Each output location comes from UriPath, resolved against baseDestPath.
 */
package com.tridium.help.bajadoc.html;

import com.tridium.help.Hierarchy;
import com.tridium.help.HierarchyBuilder;
import com.tridium.help.bajadoc.ClassDoc;
import com.tridium.help.bajadoc.ClassSummary;
import com.tridium.help.bajadoc.Doc;
import com.tridium.help.bajadoc.FrameworkDoc;
import com.tridium.help.bajadoc.ModuleDoc;
import com.tridium.help.bajadoc.parser.BajadocParser;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipFile;

import javax.baja.file.BIFile;
import javax.baja.nre.util.FileUtil;

public class HtmlCompilerMain
{

    public static void main(String[] args)
    {
        if (!parseArgs(args))
        {
            usage();
            return;
        }

        // An exception escaping any step skips all later steps; failures inside a single jar or
        // entry are caught lower down and do not reach here.
        try
        {
            prepareOutputDirectories();
            prepareHierarchy();
            compileDocJars();
            compileFrameworkPage();
            copyResources();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static boolean parseArgs(String[] args)
    {
        for (int i = 0; i < args.length; ++i)
        {
            // Each flag reads its value from the following element, so the index advances twice
            // per pair. -src may repeat and accumulates jars; a repeated -fwver or -dst keeps the
            // last value.
            switch (args[i])
            {
                case "-fwver":
                    ++i;
                    version = args[i];
                    break;
                case "-src":
                    ++i;
                    sourceJarPaths.add(Paths.get(args[i]));
                    break;
                case "-dst":
                    ++i;
                    baseDestPath = Paths.get(args[i]);
                    break;
                default:
                    msg("Unexpected argument: " + args[i]);
                    return false;
            }
        }

        // A version, at least one source jar and a destination are all required, and the flags may
        // come in any order.
        return version != null && sourceJarPaths.size() > 0 && baseDestPath != null;
    }

    /**
     * Options are built per page around that page's own URI, so links inside it can be made
     * relative to where it is written.
     */
    private static HtmlCompiler.BajadocHtmlCompilerOptions getCompilerOptions(UriPath htmlBaseUri)
    {
        HtmlCompiler.BajadocHtmlCompilerOptions opts = new HtmlCompiler.BajadocHtmlCompilerOptions(htmlBaseUri);
        opts.setFlattenInheritance(false);
        opts.setIncludeExpansionToggle(false);
        opts.setIncludeIcons(true);
        opts.setIncludeMemberIndex(true);
        opts.setIncludeSubclassHierarchy(true);
        return opts;
    }

    private static void prepareOutputDirectories()
        throws Exception
    {
        Files.createDirectories(baseDestPath);
    }

    private static void prepareHierarchy()
        throws Exception
    {
        HierarchyBuilder hbuilder = new HierarchyBuilder();
        Map<String, String> qnamesToModulePart = new HashMap<>();
        // The map is shared by all jars and never cleared, so a later jar's classes can also be
        // resolved against module indexes read from earlier jars.
        for (Path path : sourceJarPaths)
        {
            try
            {
                // Map each type to its module part from the module indexes,
                // then load every class bajadoc into the hierarchy

                ZipFile zip = new ZipFile(path.toFile());
                zip.stream()
                   .filter(entry -> entry.getName().endsWith("module-index.bajadoc"))
                   .forEach(entry -> {
                        try (InputStream entryIn = new BufferedInputStream(zip.getInputStream(entry)))
                        {
                            ModuleDoc doc = (ModuleDoc)new BajadocParser().parse(entryIn, "");
                            for (ClassSummary cls : doc.types())
                            {
                                // A type listed by more than one module index ends up with the
                                // module part read last.
                                qnamesToModulePart.put(cls.qualifiedName(), doc.modulePart());
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                   });

                // This second pass starts only once the map holds every module index of this jar.
                // Module index entries match this filter too but are dropped by the ClassDoc
                // check.
                zip.stream()
                   .filter(entry -> entry.getName().endsWith(".bajadoc"))
                   .forEach(entry -> {
                        try (InputStream entryIn = new BufferedInputStream(zip.getInputStream(entry)))
                        {
                            Doc doc = new BajadocParser().parse(entryIn, "");
                            if (doc instanceof ClassDoc)
                            {
                                hbuilder.loadBajadoc(doc, qnamesToModulePart);
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                   });
            }
            catch (Exception e)
            {
                msg("Failed to prepare " + path.toString() + ": " + e.getMessage());
                e.printStackTrace();
            }
        }

        // The builder's state reaches the singleton by writing it to an in-memory buffer and
        // reading that buffer back through htmlCompilerDepersist, so the hierarchy is loaded
        // before any page is compiled.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Writer w = new BufferedWriter(new OutputStreamWriter(out));
        hbuilder.persist(w);
        w.flush();

        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        Hierarchy.instance().htmlCompilerDepersist(in);
    }

    private static void compileDocJars()
    {
        for (Path path : sourceJarPaths)
        {
            // A missing jar is reported and skipped rather than ending the run; a jar that cannot
            // be read is likewise skipped at the catch below.
            if (!Files.exists(path))
            {
                msg("Could not find jar at path: " + path);
                continue;
            }

            try (JarFile docJar = new JarFile(path.toFile()))
            {
                msg("Compiling bajadocs in " + path);
                compileBajadocs(docJar);
            }
            catch (IOException e)
            {
                msg("Failed to compile jar: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private static void compileFrameworkPage()
        throws IOException
    {
        // Sorting by module part string gives the framework page an order independent of jar and
        // entry order, e.g. "alarm" before "baja".
        parsedModules.sort((a, b) -> a.modulePart().compareTo(b.modulePart()));
        ModuleDoc[] modules = parsedModules.toArray(new ModuleDoc[0]);
        FrameworkDoc doc = new FrameworkDoc(modules, version);
        UriPath docBaseUri = UriPath.makeDocURI(doc);

        try (Writer writer = new BufferedWriter(new OutputStreamWriter(
            makeCompiledHtmlOutputStream(docBaseUri))))
        {
            HtmlCompiler.compile(writer, doc, getCompilerOptions(docBaseUri));
        }
    }

    private static void compileBajadocs(JarFile docJar)
    {
        docJar.stream()
              .filter((entry) -> !entry.isDirectory() &&
                                 entry.getName().endsWith(".bajadoc"))
              .forEach((entry) -> compileBajadocEntry(docJar, entry));
    }

    /**
     * Parses one entry and writes its page to the path derived from the doc's URI; any failure is
     * printed and loses only this entry.
     */
    private static void compileBajadocEntry(JarFile docJar, JarEntry je)
    {
        BajadocParser parser = new BajadocParser();
        try (InputStream in = docJar.getInputStream(je))
        {
            Doc doc = parser.parse(in, "");

            UriPath docBaseUri = UriPath.makeDocURI(doc);
            try (OutputStream out = makeCompiledHtmlOutputStream(docBaseUri);
                 Writer writer = new BufferedWriter(new OutputStreamWriter(out)))
            {
                HtmlCompiler.compile(writer, doc, getCompilerOptions(docBaseUri));
            }

            // Only reached after the page was written, so a module whose page failed is left off
            // the framework page.
            if (doc instanceof ModuleDoc)
            {
                parsedModules.add((ModuleDoc)doc);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates missing parent directories and truncates any existing file, so rerunning into the
     * same destination overwrites earlier output; the caller closes the stream.
     */
    private static OutputStream makeCompiledHtmlOutputStream(UriPath docBaseUri)
        throws IOException
    {
        Path path = getCompiledDocPath(docBaseUri);
        Files.createDirectories(path.getParent());
        return Files.newOutputStream(path,
            StandardOpenOption.WRITE,
            StandardOpenOption.CREATE,
            StandardOpenOption.TRUNCATE_EXISTING);
    }

    private static Path getCompiledDocPath(UriPath docBaseUri)
    {
        String uriBody = docBaseUri.body();
        // The leading slash is removed so resolve treats the body as relative, since an absolute
        // string would replace baseDestPath. For example "/a/b/C.html" becomes a/b/C.html under
        // the destination root, with separators converted for the platform.
        if (uriBody.startsWith("/"))
        {
            uriBody = uriBody.substring(1);
        }
        uriBody = uriBody.replace('/', File.separatorChar);
        return baseDestPath.resolve(uriBody);
    }

    private static void copyResources()
        throws IOException
    {
        // Each resource is read from the file its ord resolves to and copied byte for byte to /rc/
        // plus its path, the same location getResourceHref links point to.
        HtmlCompiler.Resource[] resources = HtmlCompiler.getResources();
        for (HtmlCompiler.Resource r : resources)
        {
            UriPath docBaseUri = UriPath.makeResourceURI(r.getPath());
            Path path = getCompiledDocPath(docBaseUri);
            Files.createDirectories(path.getParent());

            try (InputStream is = ((BIFile)r.getOrd().get()).getInputStream();
                 OutputStream os = makeCompiledHtmlOutputStream(docBaseUri))
            {
                FileUtil.pipe(is, os);
            }
        }
    }

    private static void usage()
    {
        msg("usage: java com.tridium.help.bajadoc.html.HtmlCompilerMain -fwver <ver>");
        msg("           -src <srcpath> -dst <destdir>");
        msg("parameters:");
        msg("fwver     niagara framework version");
        msg("srcpath   source path of doc jar containing bajadoc XML. May be specified multiple times.");
        msg("destdir   destination directory for compiled html bajadocs");
    }

    private static void msg(String msg)
    {
        System.out.println(msg);
    }

    /**
     * Framework version, passed to FrameworkDoc when the framework page is built.
     */
    private static String version;

    private static ArrayList<Path> sourceJarPaths = new ArrayList<>();
    private static Path baseDestPath;

    /**
     * Filled by compileBajadocEntry, then sorted and read by compileFrameworkPage.
     */
    private static ArrayList<ModuleDoc> parsedModules = new ArrayList<>();

}
