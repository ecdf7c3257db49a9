/*
 * Holds one shared registry that turns configuration nodes into scopes. Java profile types are
 * created by class name through reflection and cached in types, while XML example definitions
 * loaded from profile files become LedPTByExampleGC entries in profiles; lookup checks types
 * before profiles. createFromNode dispatches on the node's attributes: t names a type under the
 * led. prefix, n refers to a scope already named in the parent, and file loads and builds another
 * XML file. wrapInstance then applies the s attribute to log the node or wrap the scope in a
 * TracedScope.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import app.event.IoUtils;
import app.event.XmlLineTagger;
import led.xml.XmlDocument;
import led.xml.XmlException;
import led.xml.XmlNode;

/**
 * Registry and factory for profile objects in the LED runtime environment.
 * <p>
 * Profiles can be defined as either:
 * <ul>
 *   <li><b>ProfileTypes</b>: Java-implemented profile types, loaded by class name
 *   <li><b>Configurable Profiles</b>: XML-defined profile types
 * </ul>
 *
 * This registry maps profile names and serves as a factory for instantiating scopes
 * based on configuration nodes.
 */
public class ProfileRegistry
{
	/**
	 * volatile so the double-checked creation in getInstance publishes a fully built registry.
	 */
	private static volatile ProfileRegistry instance = null;
	private static final Object lock = new Object();
	private Map<String,ProfileType> types;
	private Map<String,LedPTByExampleGC> profiles;
	private HashMap<String, String> loadedFiles;
	
	@SuppressWarnings("unchecked")
	protected ProfileRegistry() 
	{
		super();
		types = new HashMap(); 
		profiles = new HashMap<String, LedPTByExampleGC>();
		loadedFiles = new HashMap<>();
	}
	
	private ProfileType lookup(String name)
	{
		ProfileType type = types.get(name);
		return (type == null)? profiles.get(name) : type; 
	}
	
	/**
	 * Returns the shared registry, creating it on first use.
	 **/
	public static ProfileRegistry getInstance()
	{
		if (instance == null)
		{
			synchronized (lock)
			{
				if (instance == null)
				{
					instance = new ProfileRegistry();
				}
			}
		}

		return instance;
	}
	
	private ProfileType loadType(String name)
	{
		ProfileType instance = lookup(name);
		if (instance == null)
		{
			try
			{
				// createFromNode passes the led.-prefixed name, so that prefix is also part of the
				// Java class name; a failed load is logged, not cached, and tried again on the
				// next request.
				instance = (ProfileType)IoUtils.newInstanceWithArgs(this.getClass().getClassLoader(), name, new Object[0]);
				types.put(name, instance);
			} catch(Exception e)
			{
				DefaultLogSink.getInstance().logException(e);
				instance = null;
			}
		}
		
		return instance;
	}
	
	private String qualifiedName(String typeName)
	{
		return "led." + typeName;
	}
	
	public Scope loadFromStream(InputStream stream, Scope parent)
	{
		LedData node = XmlLoader.parseStream(stream);
		return createFromNode(node, parent);
	}
	
	public Scope loadFromFile(String path, Scope parent) throws IOException
	{
		FileInputStream stream = new FileInputStream(path);
		LedData node;
		try
		{
			node = XmlLoader.parseStream(stream);
		} finally
		{
			stream.close();
		}
		return createFromNode(node, parent);
	}
	
	public Scope instantiateType(String typeName, LedData data, Scope parent)
	{
		ProfileType pt = loadType(typeName);
		Scope instance;
		String name = data.getStringValue("n");
		if(name != null)
		{
			// An n attribute wins over the type: the named scope is looked up among the parent's
			// own scopes only, and no new instance is made.
			instance = parent.resolve(name, true);
		}
		else if (pt == null)
		{
				DefaultLogSink.getInstance().logError("Could not find type: " + typeName);
				instance = null;
		} else
		{
			instance = wrapInstance(pt, data, parent);
		}
		return instance;
	}
	
	public Scope wrapInstance(ProfileType pt, LedData data, Scope parent)
	{
		Scope instance;
		instance = pt.instantiate(data, parent);

		String statsInfo = data.getStringValue("s");
		if (statsInfo != null)
		{
			// s is matched by substring: e.g. "data" alone logs the node and returns the plain
			// scope, "data pnr" logs it and wraps with the smsg message, and "debug" wraps with a
			// null message so results are not logged.
			if (statsInfo.contains("data"))
			{
				DefaultLogSink.getInstance().logInfo(data.toString());
				if (statsInfo.equals("data"))
				{
					return instance;
				}
			}

			String statsMsg = null;
			if (statsInfo.contains("pnr"))
			{
				statsMsg = data.getStringValue("smsg");
				if (statsMsg == null)
				{
					 statsMsg = "";
				}
			}
			instance = new TracedScope(instance, statsMsg, statsInfo.contains("debug"));
		}

		return instance;
	}
	
	public Scope createFromNode(LedData data, Scope parent)
	{
		Scope instance = null;
		String typeName = data.getStringValue("t");
		if (typeName == null)
		{
	    	String name = data.getStringValue("n");
	    	if(name != null)
	    	{
	    		instance = parent.resolve(name, true);
	    	}
	    	else
	    	{
	    		String FileName = data.getStringValue("file");
	    		if (FileName == null)
	    		{
	    			DefaultLogSink.getInstance().logError( "Could not find GC type attribute\n" + data.toString() );
	    		} else
	    		{
					try 
					{
						// The file attribute is passed as the folder with an empty filename, so
						// only folder resolution applies to it.
						instance = loadFromFile(FilePaths.getDefaultInstance().resolvePath(FileName, ""), parent);
					} catch (Exception e) 
					{
						DefaultLogSink.getInstance().logError("Failed to load profile form file: " + FileName);
						DefaultLogSink.getInstance().logException(e);
					}
	    		}
	    	}
		} else
		{
			instance = instantiateType(qualifiedName(typeName), data, parent);
		}
		
		return instance;
	}

	public synchronized void registerAll(Iterable<LedData> defs)
	{
		for (LedData def: defs)
		{
			register(new LedPTByExampleGC(def));
		}
	}

	public synchronized void loadProfileFile(String fileName, boolean isJarfile) throws IOException, XmlException {
		FileInputStream stream = new FileInputStream(new File(fileName));
		try
		{
			loadProfileStream(fileName, isJarfile, stream);
		} finally
		{
			stream.close();
		}
	}

	public synchronized void loadProfileStream(String URL, boolean isJarfile, InputStream stream) throws IOException, XmlException 
	{
		// A URL is recorded before parsing, so a repeat call with the same URL does nothing even
		// if the first parse failed.
		if (!loadedFiles.containsKey(URL)) {
			loadedFiles.put(URL, URL);
			XmlDocument doc;
			if(URL.contains(".led"))
			{
				doc = new XmlDocument(stream);
			} else
			{
				// For URLs not containing .led the file at that path is read through the line
				// tagger, and the given stream is not read in this branch.
				String contents = XmlLineTagger.tagFile( new File(URL), URL);
				doc =  new XmlDocument(contents);
			}
			
			XmlNode root = doc.getRoot();
			ArrayList<LedData> lst = new ArrayList<LedData>();
			// Every direct child of the root is one profile definition.
			for (int i = 0; i < root.childCount(); i++) 
			{
				lst.add(LedData.wrap(root.getChildAt(i)));
			}
	
			registerAll(lst);
		}
	}
	
	public synchronized void register(LedPTByExampleGC type)
	{
		String name = qualifiedName(type.getName());
		ProfileType existing = profiles.get(name);
		if (existing != null)
		{
			// A duplicate name is only logged; the newer definition replaces the older one.
			DefaultLogSink.getInstance().logInfo("PTBE already exists: " + name);
		}

		profiles.put(name, type);		
	}

	
}
