/*
 * Answers a query about a path when produced: the Path field is resolved through FilePaths with
 * the Compiled flag, and the upper-cased Operation chooses the answer. LIST returns the names of
 * the directory's entries that end with Ext, each wrapped as a node, inside one wrapped list.
 * EXISTS returns a wrapped Boolean. Any other operation reports an error and returns a
 * null-wrapped node. Fields are evaluated on first use and cached as raw values. produce has no
 * catch, so exceptions from resolving or listing reach the caller.
 */
package led.io;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.Evaluable;
import app.core.FilePaths;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class FileQueryRunner extends GenerateScope implements Evaluable {

	public FileQueryRunner(ProfileType profile, LedData data, Scope parent) {
		super(profile, data, parent);
	}

	private Object path;

	public LedData getPathValue(ValueResolver r) {
		// evaluated lazily and cached
		if(this.path == null) {
			this.path = this.evalField("Path");
		}
		return this.toNode(this.path, r);
	}

	@Override
	public Selection findChild(String name) {
		return SimpleSelection.empty();
	}
	private Object operation;

	public LedData getOperationValue(ValueResolver r) {
		if(this.operation == null) {
			this.operation = this.evalField("Operation");
		}
		return this.toNode(this.operation, r);
	}
	private Object compiled;

	public LedData getCompiledValue(ValueResolver r) {
		if(this.compiled == null) {
			this.compiled = this.evalField("Compiled");
		}
		return this.toNode(this.compiled, r);
	}

	@Override
	public LedData produce() {
		FilePaths files = FilePaths.getDefaultInstance();
		String path = files.resolveFlagged(this.getPath(), this.isCompiled());
		
		File f = new File(path);
		// Locale.ENGLISH keeps upper-casing independent of the default locale, where for example a
		// Turkish locale would turn "list" into a dotted-I form that no longer equals "LIST".
		String op = this.getOperation().toUpperCase(Locale.ENGLISH);
		if("LIST".equals(op)) {
			String ext = this.getExt();
			ArrayList list = new ArrayList();

			// f.list() returns null when the path is not a directory; that lists nothing.
			String[] names = f.list();
			for(String s : names != null ? names : new String[0]) {
				// Matching is a case-sensitive suffix test on bare entry names; with Ext ".xml"
				// and entries "a.xml", "b.XML" and "c.txt", only "a.xml" is kept.
				if(s.endsWith(ext)) {
					list.add(LedData.wrap(s));
				}
			}

			// Entries keep the order File.list returns, which is not sorted.
			return LedData.wrap(list);
		} else if("EXISTS".equals(op)) {
			// True for a directory as well as a regular file.
			return LedData.wrap(Boolean.valueOf(f.exists()));
		}

		this.getContext2().getContext().reportError("Unknown file query operation: " + op);
		return LedData.wrap(null);
	}
	private Object ext;

	public LedData getExtValue(ValueResolver r) {
		if(this.ext == null) {
			this.ext = this.evalField("Ext");
		}
		return this.toNode(this.ext, r);
	}

	public String getPath() {
		return this.getString(this.getPathValue(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "Path");
	}

	public String getOperation() {
		return this.getString(this.getOperationValue(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "Operation");
	}

	public boolean isCompiled() {
		return this.getBoolean(this.getCompiledValue(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "Compiled");
	}

	@Override
	public List<Object> getChildren() {
		// No children; a new empty list is returned on each call.
		return new ArrayList<>();
	}

	public String getExt() {
		return this.getString(this.getExtValue(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "Ext");
	}
}
