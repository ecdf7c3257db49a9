/*
 * Performs an action on the file or directory named by the Path field when the task runs. doAct
 * resolves the path through FilePaths, with an empty second argument, and reports a missing path
 * unless Silent is true. For Operation DELETE in any letter case it removes a file, or removes a
 * directory's contents and then the directory. Every outcome returns a node wrapping null, and
 * exceptions are logged rather than thrown.
 */
package led.io;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.ActScope;
import app.core.DefaultLogSink;
import app.core.FilePaths;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;

public class FileOperationRunner extends ActScope implements Task {

	public FileOperationRunner(ProfileType profile, LedData data, Scope parent) {
		super(profile, data, parent);
	}

	/**
	 * Raw result of evaluating Operation, kept after the first evaluation like path and silent
	 * below.
	 */
	private Object operation;

	public String getOperation() {
		return this.getString(this.getOperationValue(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "Operation");
	}

	public LedData getOperationValue(ValueResolver ctx) {
		// evaluated lazily and cached
		if(this.operation == null) {
			this.operation = this.evalField("Operation");
		}
		return this.toNode(this.operation, ctx);
	}

	@Override
	public Selection findChild(String name) {
		return SimpleSelection.empty();
	}
	private Object path;

	public LedData getPathValue(ValueResolver ctx) {
		if(this.path == null) {
			this.path = this.evalField("Path");
		}
		return this.toNode(this.path, ctx);
	}
	private Object silent;

	public LedData getSilentValue(ValueResolver ctx) {
		if(this.silent == null) {
			this.silent = this.evalField("Silent");
		}
		return this.toNode(this.silent, ctx);
	}

	public String getPath() {
		return this.getString(this.getPathValue(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "Path");
	}

	public boolean isSilent() {
		return this.getBoolean(this.getSilentValue(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "Silent");
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<>();
	}

	@Override
	protected LedData doAct() {
		try {
			FilePaths files = FilePaths.getDefaultInstance();
			String path = files.resolvePath(this.getPath(), "");
			File f = new File(path);
			// The existence check comes first, so an unknown operation on a missing path is
			// reported as a missing file.
			if(!f.exists()) {
				if(!this.isSilent()) {
					this.getContext2().getContext().reportError("File " + path + " is missing");
				}
				return LedData.wrap(null);
			}

			String op = this.getOperation();
			// equalsIgnoreCase lets "delete" or "Delete" match; a null operation falls through to
			// the unknown-operation error.
			if("DELETE".equalsIgnoreCase(op)) {
				if(f.isFile()) {
					f.delete();
				} else if(f.isDirectory()) {
					IoUtils.deleteRecursively(f);
					// java.io.File.delete removes only an empty directory, so the contents are
					// cleared first.
					f.delete();
				}
				return LedData.wrap(null);
			}

			// Reached for any operation other than DELETE; the error names the value as given.
			this.getContext2().getContext().reportError("Unknown file operation: " + op);
			return LedData.wrap(null);
		} catch(Exception ex) {
			DefaultLogSink.getInstance().logException(ex);
		}

		return LedData.wrap(null);
	}
}
