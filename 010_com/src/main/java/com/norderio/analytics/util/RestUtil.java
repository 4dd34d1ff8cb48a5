/*
 * Parses one servlet request into path segments and a sorted list of Accept entries, then helps
 * set the response headers. The constructor splits the path info into non-empty segments and turns
 * each parseable part of the Accept header into an Accept, sorted best first. get, has and matches
 * read the segments or the raw path, and the accept and get*Accept methods choose a format from
 * the sorted list. respond and respondNoCache return this so they can be chained, and Accept
 * classifies each media range as JSON, XML or HTML and reads its q value.
 */
package com.norderio.analytics.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.util.Version;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * RestUtil provides access to the path and settings 
 * within a request (such as header Accept settings).
 * An instance of this class is setup once per request.
 */
public final class RestUtil
{


////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

	public RestUtil(HttpServletRequest req, HttpServletResponse resp)
	{
		this.req = req;
		this.resp = resp;

		String pathInfo = req.getPathInfo();
		// With no extra path info the path is treated as empty, so path becomes an empty array.
		if (pathInfo == null) pathInfo = "";
		
		// path
		ArrayList<String> pathArray = new ArrayList<String>();
		// Each match is a run of characters other than '/', so "/a//b/" yields ["a", "b"] and
		// empty segments vanish.
		Matcher matcher = pathRegExPattern.matcher(pathInfo);
		while (matcher.find())
		{
			final String group = matcher.group();
			pathArray.add(group);
		}
		path = pathArray.toArray(new String[0]);		
		this.pathInfo = pathInfo;

		// accepts
		ArrayList<Accept> acceptList = new ArrayList<Accept>();
		String acceptStr = req.getHeader("Accept");
		if (acceptStr != null)
		{			
			String[] parts = acceptStr.split(",");
			for (int i = 0; i < parts.length; ++ i)
			{
				// Trimming removes spaces after the commas, and a part that does not look like
				// type/subtype is skipped.
				Matcher acceptMatcher = acceptPattern.matcher(parts[i].trim());
				if (!acceptMatcher.matches()) continue;

				String params = null;
				// The third group always matches, possibly empty, so params is whatever follows
				// the subtype, e.g. ";q=0.8" for "text/html;q=0.8".
				if (acceptMatcher.groupCount() == 3)
					params = acceptMatcher.group(3);
				if (params == null) params = "";

				acceptList.add(new Accept(acceptMatcher.group(1), acceptMatcher.group(2), params));				
			}
			// compareTo puts the highest quality first, so "text/html;q=0.5, application/json"
			// lists the JSON entry first.
			Collections.sort(acceptList);
		}
		acceptArray = acceptList.toArray(new Accept[0]);
		return;
	}

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

	public HttpServletRequest getRequest() { return req; }
	public HttpServletResponse getResponse() { return resp; }

////////////////////////////////////////////////////////////////
// Path
////////////////////////////////////////////////////////////////

	public String[] getPath() { return Arrays.copyOf(path, path.length); }
	public String getPathInfo() { return pathInfo; }

	public String get(int index, String def)
	{
		// Out-of-range indexes, negatives included, return def instead of throwing.
		return index >= 0 && index < path.length ? path[index] : def;
	}
	public String get(int index)
	{
		return get(index, "");
	}

	public boolean has(int index, String name)
	{
		// get returns "" past the end of the path, so has(index, "") is true for any missing
		// segment.
		return get(index, "").equals(name);
	}
	public boolean has(int index)
	{
		return get(index, null) != null;
	}

	public boolean matches(String pattern) 
	{ 
		return pathInfo.matches(pattern); 
	}
	public boolean matches(Pattern pattern) 
	{ 
		return pattern.matcher(pathInfo).matches(); 
	}

////////////////////////////////////////////////////////////////
// Accepts
////////////////////////////////////////////////////////////////

	public Accept[] getAccepts()
	{
		return Arrays.copyOf(acceptArray, acceptArray.length);
	}
	
	public boolean acceptJson()
	{
		// No usable Accept entries means any format is acceptable.
		if (acceptArray.length == 0) return true;
		for (int i=0; i<acceptArray.length; ++i)
		{
			if (acceptArray[i].isJson()) return true;
		}
		return false;
	}

	public boolean acceptXml()
	{
		if (acceptArray.length == 0) return true;
		for (int i=0; i<acceptArray.length; ++i)
		{
			if (acceptArray[i].isXml()) return true;
		}
		return false;
	}

	public boolean acceptHtml()
	{
		if (acceptArray.length == 0) return true;
		for (int i=0; i<acceptArray.length; ++i)
		{
			if (acceptArray[i].isHtml()) return true;
		}
		return false;
	}

	public Accept getJsonAccept()
	{
		if (acceptArray.length == 0) return defaultAccept;
		for (int i=0; i<acceptArray.length; ++i)
		{
			if (acceptArray[i].isJson()) return acceptArray[i];
		}
		return null;
	}
	
	public Accept getXmlAccept()
	{
		if (acceptArray.length == 0) return defaultAccept;
		for (int i=0; i<acceptArray.length; ++i)
		{
			if (acceptArray[i].isXml()) return acceptArray[i];
		}
		return null;
	}

	public Accept getHtmlAccept()
	{
		if (acceptArray.length == 0) return defaultAccept;
		for (int i=0; i<acceptArray.length; ++i)
		{
			if (acceptArray[i].isHtml()) return acceptArray[i];
		}
		return null;
	}
	
	public RestUtil respond(final Accept accept, final String defaultContentType) 
	{
		final String media =
			accept.isGeneric() ? defaultContentType : accept.getMedia();
	
    resp.setContentType(media + "; charset=UTF-8");
		
    // For chunked transfer-encoding.
    resp.setHeader("transfer-encoding", "chunked");

		resp.setHeader("Connection", "keep-alive");

		return this;
	}

	public RestUtil respondNoCache() 
	{
		resp.addHeader("Pragma", "no-cache");
		resp.addHeader("Expires", "-1");
		resp.addHeader("Cache-Control", "no-store");

		return this;
	}

////////////////////////////////////////////////////////////////
// Accept
////////////////////////////////////////////////////////////////

	/**
	 * Accept parses the accept request headers to determine preferred
	 * content-types and qualities of such.
	 */
	public static final class Accept implements Comparable<Accept>
	{
		/**
		 * Interning lets parse, isGeneric and equals compare type and subtype with == against
		 * string literals, which Java interns.
		 */
		private Accept(final String type, final String subType, final String parameters)
		{
			this.type = type.intern();
			this.subType = subType.intern();
			this.parameters = parameters;
			parse();
			parseParams();
		}
		
		private void parse()
		{
			if (type == "*" && subType == "*") 
			{
				isJson = true;
				isHtml = true;
				isXml = true;
			}
			else if (type == "application")
			{
				if (subType == "json")
					isJson = true;
				else if (subType == "xml")
					isXml = true;
				else if (subType == "*")
				{
					isJson = true;
					isXml = true;
					isHtml = true;
				}
				else
				{
					// A matching vendor subtype, e.g. one ending in "-v2.1+json", records the
					// protocol name, version 2.1 and the JSON flag, and the suffix after '+' is
					// compared case-insensitively.
					Matcher customMatcher = customMediaSubTypePattern.matcher(subType);
					if (customMatcher.matches())
					{
						isCustomMediaType = true;
						String groupStr;
						groupStr = customMatcher.group(1);
						if (groupStr != null) customProto = groupStr;

						groupStr = customMatcher.group(2);
						if (groupStr != null) customVersion = new Version(groupStr);

						groupStr = customMatcher.group(3);
						if (groupStr != null)
						{
							final String g = groupStr.toLowerCase();
							if (g.equals("json")) isJson = true;
							else if (g.equals("xml")) isXml = true;
							else if (g.equals("html")) isHtml = true;
						}
					}
				}
			}
			else if (type == "text" && subType == "html")
			{
				isHtml = true;
			}
		}
		
		private void parseParams()
		{
			if (parameters.length() == 0) return; // fast path
			
			// The parameters must hold only a q value: ";q=0.8" gives 0.8, while "; q=0.8;
			// level=1" does not match and keeps 1. Values above 1 are capped at 1, and a string
			// the pattern allows, such as "1.2.3", makes parseDouble throw NumberFormatException.
			Matcher matcher = qualityPattern.matcher(parameters);
			if (matcher.matches())
			{
				quality = Double.parseDouble(matcher.group(1));
				if (quality > 1.)
					quality = 1.;
				else if (quality < 0.)
					quality = 0.;
			}
			return;
		}

		/**
		 * Compares this Accept quality to another.  Sorts in Descending order
		 * (so highest quality sorts first)
		 */
		public int compareTo(final Accept acc)
		{
			// When Utils.isEqualTo finds the qualities equal, ties are broken by kind: custom
			// vendor types first, generic ranges last, then JSON before non-JSON and XML before
			// non-XML.
			if (Utils.isEqualTo(quality, acc.quality))
			{
				if (isCustomMediaType) return -1;
				if (acc.isCustomMediaType) return 1;
				if (isGeneric()) return 1;
				if (acc.isGeneric()) return -1;
				if (isJson && !acc.isJson) return -1;
				if (!isJson && acc.isJson) return 1;
				if (isJson && acc.isJson) return 0;
				if (isXml && !acc.isXml) return -1;
				if (!isXml && acc.isXml) return 1;
				if (isXml && acc.isXml) return 0;
				return 0;
			}
			if (quality > acc.quality) return -1;
			return 1;
		}
		
    public boolean equals(Object obj)
    {
      if (obj == null) return false;
      if (!(obj instanceof Accept)) return false;
      Accept acc = (Accept)obj;

			// The == checks depend on both sides having interned type and subtype, and hashCode
			// uses the same three fields, so equal entries hash alike.
			if (acc.type == type && acc.subType == subType && acc.parameters.equals(parameters))
				return true;
      return false;
    }
    
    public int hashCode()
    {
    	int result = type.hashCode();
    	result = 31 * result + subType.hashCode();
    	result = 31 * result + parameters.hashCode();
    	return result;
    }
		
		public boolean isJson() { return isJson; }
		public boolean isHtml() { return isHtml; }
		public boolean isXml() { return isXml; }
		public String getMedia() { return type + "/" + subType; }
		
		public boolean isCustomMediaType() { return isCustomMediaType; }
		public String getCustomProtocol() { return customProto; }
		public Version getCustomVersion() { return customVersion; }
		
		public double getQuality() { return quality; }
		
		public boolean isGeneric() 
		{
			return type == "*" ||
				(type == "application" && subType == "*");
		}
		
		private String type;
		private String subType;
		private String parameters;

		private boolean isJson;
		private boolean isHtml;
		private boolean isXml;
		private boolean isCustomMediaType;
		private String customProto = "";
		private Version customVersion = defaultVersion;
		private static final Version defaultVersion = new Version("1");

		/** 
		 * Default accept quality corresponds to an unspecified "q" setting.
		 * The default quality when no q param is specified is 1.
		 * A value of 0 means no acceptable.
		 */
		private double quality = 1.; 
	}

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

	private final HttpServletRequest req;
	private final HttpServletResponse resp;

	/**
	 * Returned by the get*Accept methods when no entries were parsed, and its quality is the
	 * default 1.
	 */
	private Accept defaultAccept = new Accept("*", "*", "");
	private Accept[] acceptArray;
	
	private final String[] path;
	private final String pathInfo;

	// Patterns
	private static final Pattern pathRegExPattern =
			Pattern.compile("([^/]+)");
	/**
	 * The groups are the protocol name, the version digits and dots, and the format suffix after
	 * '+', and anything may follow the suffix.
	 */
	private static final Pattern customMediaSubTypePattern = 
			Pattern.compile("^vnd\\.tridium\\.([a-zA-Z]+)-v([0-9.]+)\\+([a-zA-Z]+).*");
	private static final Pattern qualityPattern =
			Pattern.compile("[; ]*q=([0-9.]+)");
	/**
	 * Type and subtype allow letters, digits and ". + * -", and the third group captures the rest,
	 * parameters included.
	 */
	private static final Pattern acceptPattern =
			Pattern.compile("([a-zA-Z0-9.+*-]+)\\/([a-zA-Z0-9.+*-]+)(.*)");
}
