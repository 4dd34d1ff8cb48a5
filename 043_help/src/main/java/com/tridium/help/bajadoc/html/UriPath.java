/*
 * Locates each generated page or resource as an absolute, slash-separated path under the output
 * root and computes relative links between two such locations. The constructor checks the body and
 * splits it into names. Factory methods give each doc kind a fixed layout: module index and
 * framework pages at the root, packages and types by package directories, and resources under
 * /rc/. The href methods turn another location into a link relative to this page.
 */
package com.tridium.help.bajadoc.html;

import com.tridium.help.bajadoc.ClassDoc;
import com.tridium.help.bajadoc.Doc;
import com.tridium.help.bajadoc.FrameworkDoc;
import com.tridium.help.bajadoc.JavaType;
import com.tridium.help.bajadoc.ModuleDoc;
import com.tridium.help.bajadoc.PackageDoc;

import javax.baja.nre.util.TextUtil;

/**
 * UriPath represents the absolute path of a compiled doc
 * relative to the output root.
 */
public class UriPath
{

    public UriPath(String body)
    {
        this.body = body;
        // Bodies must start with a slash; every factory prepends one.
        if (body.charAt(0) != '/')
        {
            throw new IllegalStateException(body + " is not absolute.");
        }

        if (body.length() > 0)
        {
            names = TextUtil.split(body.substring(1), '/');
            // Empty, "." and ".." segments are rejected so that getRelativePath can match
            // directories purely by comparing names.
            for (int i = 0; i < names.length; ++i)
            {
                if (names[i] == null || names[i].equals("") ||
                    names[i].equals(".") || names[i].equals(".."))
                {
                    throw new IllegalStateException(body + " is malformed.");
                }
            }
        }
    }

    /**
     *
     * @param resourcePath path following "/rc/"
     *                     Example: /rc/bajadoc/prettify/prettify.js
     *                     resourcePath: bajadoc/prettify/prettify.js
     * @return the path of the resource under "/rc/"
     */
    public static UriPath makeResourceURI(String resourcePath)
    {
        return new UriPath("/rc/" + resourcePath);
    }

    public static UriPath makeFrameworkURI()
    {
        return new UriPath("/framework.html");
    }

    public static UriPath makeModuleURI(String modulePartName)
    {
        return new UriPath("/" + modulePartName + "-module-index.html");
    }

    public static UriPath makePackageURI(String packageName)
    {
        // A package page sits beside the directory of its types: "a.b" becomes /a/b.html while its
        // classes are /a/b/X.html.
        return new UriPath("/" + packageName.replace('.', '/') + ".html");
    }

    public static UriPath makeTypeURI(JavaType type)
    {
        // Unresolved types have no page, and getTypeHref returns null for them as well.
        if (!type.isResolved())
        {
            return null;
        }
        return makeTypeURI(type.packageName(), type.name());
    }

    public static UriPath makeTypeURI(String pkgName, String clsName)
    {
        return new UriPath("/" + pkgName.replace('.', '/') + "/" + clsName + ".html");
    }

    public static UriPath makeDocURI(Doc doc)
    {
        if (doc instanceof ModuleDoc)
        {
            ModuleDoc m = (ModuleDoc)doc;
            return makeModuleURI(m.modulePart());
        }
        else if (doc instanceof PackageDoc)
        {
            PackageDoc p = (PackageDoc)doc;
            return makePackageURI(p.name());
        }
        else if (doc instanceof ClassDoc)
        {
            ClassDoc c = (ClassDoc)doc;
            return makeTypeURI(c.packageName(), c.name());
        }
        else if (doc instanceof FrameworkDoc)
        {
            return makeFrameworkURI();
        }

        // Any Doc other than the four handled kinds has no location and is rejected.
        throw new IllegalStateException(doc.toString());
    }

    public String getFrameworkHref()
    {
        return getRelativePath(UriPath.makeFrameworkURI());
    }

    public String getModuleHref(String modulePartName)
    {
        return getRelativePath(UriPath.makeModuleURI(modulePartName));
    }

    public String getPackageHref(String packageName)
    {
        return getRelativePath(UriPath.makePackageURI(packageName));
    }

    public String getTypeHref(JavaType type)
    {
        UriPath uri = UriPath.makeTypeURI(type);
        return uri == null ? null : getRelativePath(uri);
    }

    public String getTypeHref(String pkgName, String clsName)
    {
        return getRelativePath(UriPath.makeTypeURI(pkgName, clsName));
    }

    public String getResourceHref(String resourceName)
    {
        return getRelativePath(new UriPath("/rc/" + resourceName));
    }

    public String body()
    {
        return body;
    }

    @Override
    public String toString()
    {
        return body();
    }

    private String getRelativePath(UriPath path)
    {
        // A page linking to itself gets just its own file name, its last segment.
        if (body.equals(path.body))
        {
            if (body.equals("/"))
            {
                throw new IllegalStateException("Cannot get relative path from a root to itself");
            }
            return names[names.length - 1];
        }

        // n ends as the length of the shared leading run of names. One "../" is emitted for each
        // directory of this page below that run, not counting its last name because that is the
        // file. The target's remaining names follow. For example, from /a/b/C.html to /a/d.html n
        // is 1, giving one "../" and "../d.html"; from /framework.html to /a/b/C.html n is 0,
        // giving no "../" and "a/b/C.html".
        int n = 0;
        final String[] from = names;
        final String[] to = path.names;
        final int fromLen = from.length;
        final int toLen = to.length;

        // find common section
        for (; n < fromLen; ++n)
        {
            if (n >= toLen || !from[n].equals(to[n]))
            {
                break;
            }
        }

        StringBuilder sb = new StringBuilder();
        for (int i = n + 1; i < fromLen; ++i)
        {
            sb.append("../");
        }

        for (int i = n; i < toLen; ++i)
        {
            if (i > n)
            {
                sb.append("/");
            }
            sb.append(to[i]);
        }

        return sb.toString();
    }

    /**
     * Default for names so it is never null.
     */
    private final static String[] NO_NAMES = new String[0];

    private String body;
    private String[] names = NO_NAMES;

}
