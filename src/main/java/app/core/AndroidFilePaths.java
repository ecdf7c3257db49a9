package app.core;

import java.io.File;

/**
 * File paths implementation for Android.
 * <p>
 * Resolved paths are placed under the {@code led/} folder of the directory
 * given by the {@code AndroidRootPath} system property. A leading {@code ../}
 * is removed from the resolved path first.
 */
public class AndroidFilePaths extends FilePaths
{
	public AndroidFilePaths(String basePath)
	{
		super(basePath);
	}

	@Override
	public String resolvePath(String appRelativePath, String filename)
	{
		// A leading "../" (three characters) is dropped so paths under the parent-relative temp
		// folder land inside the led folder.
		String path = super.resolvePath(appRelativePath, filename);
		if (path.startsWith(".." + File.separator))
		{
			path = path.substring(3);
		}
		// The property is concatenated as-is, so it needs a trailing separator; an unset property
		// yields the text "null".
		String assetsRoot = System.getProperty("AndroidRootPath") + "led/";
		path = assetsRoot + path;
		return path;
	}

	@Override
	public String resolveFlagged(String path, boolean isFolder)
	{
		return (isFolder)? resolvePath("", path) : resolvePath(path, "");
	}
	
}
