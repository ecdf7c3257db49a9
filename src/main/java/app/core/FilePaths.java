package app.core;

import java.io.File;
import app.event.IoUtils;

/**
 * Resolves application folder labels to file system paths.
 * <p>
 * Translates logical application folders
 * (such as {@code "APP_TEMP"}, {@code "APP_DATA"}, or {@code "APP_CACHE"})
 * into actual directory paths.
 * <p>
 * In this implementation, these logical folders are mapped to
 * subdirectories of the parent-relative {@code ../temp} directory, as follows:
 * <ul>
 * <li>{@code APP_TEMP} maps to {@code ../temp/temp}</li>
 * <li>{@code APP_DATA} maps to {@code ../temp/data}</li>
 * <li>{@code APP_CACHE} maps to {@code ../temp/cache}</li>
 * </ul>
 * Directory separators are normalized to match the platform's 
 * conventions.
 */
public class FilePaths
{
	/**
	 * Created once per process with the first basePath given; later calls with another basePath
	 * get the same instance.
	 */
	private static FilePaths instance = null;

	private static final Object lock = new Object();

	private String basePath;
	
	protected FilePaths(String basePath)
	{
		this.basePath = basePath;
	}

	public static FilePaths getDefaultInstance()
	{
		return getInstance("");
	}

	public static FilePaths getInstance(String basePath)
	{
		if (instance == null)
		{
			synchronized (lock)
			{
				if (instance == null)
				{
					// Android is detected at creation, so the subclass choice is fixed for the
					// life of the process.
					instance = (IoUtils.isAndroid()) ? new AndroidFilePaths(basePath) : new FilePaths(basePath);
				}
			}
		}

		return instance;
	}

	private String normalizeSeparators(String path)
	{
		return path.replace("/", File.separator).replace("\\", File.separator);
	}

	private String mapAppFolder(String label)
	{
		String folder = null;
		
		if ("APP_TEMP".equals(label))
		{
			folder = ".." + File.separator + "temp" + File.separator + "temp";
		} else if ("APP_DATA".equals(label))
		{
			folder = ".." + File.separator + "temp" + File.separator + "data";
		} else if ("APP_CACHE".equals(label))
		{
			folder = ".." + File.separator + "temp" + File.separator + "cache";
		}

		// Unknown labels return null, which resolveFolder treats as a plain folder name.
		return (folder != null)? normalizeSeparators(folder) : folder;
	}
	
	private String compiledFileName(String propertyFilename)
	{
		propertyFilename = normalizeSeparators(propertyFilename);
		// Assumes an extension of exactly four characters including the dot, e.g. "a/b.xml"
		// becomes "a_b.led" under ./Compiled; a shorter name throws.
		String filename = propertyFilename.substring(0, propertyFilename.length() - 4) + ".led"; //replace the four-character extension with '.led'
		filename = filename.replace(File.separatorChar, '_');
		return "." + File.separator + "Compiled" + File.separator + filename;
	}

	private String resolveFolder(String folder)
	{
		folder = normalizeSeparators(folder);
		String folderKey;
		// Paths starting with "." are made relative to basePath; otherwise the first segment may
		// be a logical folder label, e.g. "APP_DATA/x" becomes "../temp/data/x".
		if (folder.startsWith( "." ))
		{
			folder = basePath.isEmpty() ? folder : basePath + File.separator + folder;
		} else
		{
			int keyEnd = folder.indexOf( File.separator );
			// A label with no separator after it, such as "APP_DATA" alone, is left unmapped.
			if (keyEnd >= 0)
			{
				folderKey = folder.substring(0, keyEnd);
				folderKey = mapAppFolder(folderKey);
				if (folderKey != null)
				{
					folder = folderKey + folder.substring(keyEnd);
				}
			}
		}

		return folder;
	}

	/**
	 * Resolves a folder and a file name into a file system path.
	 *
	 * @param folder the folder, which may start with a logical folder label (e.g. {@code "APP_TEMP"}); may be empty
	 * @param filename the source file name, mapped to its compiled file; may be empty
	 *
	 * @return the corresponding file system path, with normalized separators
	*/
	public String resolvePath(String folder, String filename)
	{
		String path = "";
		boolean hasFolder = false;
		
		if ( ! folder.isEmpty())
		{
			hasFolder = true;
			path += resolveFolder(folder);
			if ( ! filename.isEmpty())
			{
				path += File.separator;
			}
		}
		if ( ! filename.isEmpty())
		{
			path += compiledFileName(filename);
		}

		// With no folder, the compiled file path is itself run through folder resolution, so it
		// starts with "." and gets a non-empty basePath prepended.
		return (hasFolder)? path : resolveFolder(path);
	}
	
	public String resolveFlagged(String path, boolean isFolder)
	{
		return (isFolder)? resolvePath("", path) : resolvePath(path, "");
	}
}
