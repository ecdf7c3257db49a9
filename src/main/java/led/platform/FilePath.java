/*
 * Generator scope whose produce method resolves the Path and CompiledPath values through the
 * default FilePaths instance and wraps the returned path as LedData. Both field expressions are
 * evaluated once, cached, and resolved against the current environment each time produce runs.
 */
package led.platform;

import java.util.ArrayList;
import java.util.List;

import app.core.FilePaths;
import app.core.GenerateScope;
import app.core.Evaluable;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class FilePath extends GenerateScope implements Evaluable {

	private Object compiledPath;
	private Object path;

	public FilePath(ProfileType type, LedData def, Scope parent) {
		super(type, def, parent);
	}


	public LedData pathQuery(ValueResolver context) {
		if (path == null) {
			path = evalField("Path");
		}

		return toNode(path, context);
	}


	@Override
	public Selection findChild(String name) {
		return SimpleSelection.empty();
	}

	public LedData compiledPathQuery(ValueResolver context) {
		// Cached after the first evaluation, but each call still converts it with toNode against
		// the given context, so the resolved value can differ between environments.
		if (compiledPath == null) {
			compiledPath = evalField("CompiledPath");
		}

		return toNode(compiledPath, context);
	}


	// generate
	@Override
	public LedData produce() {
		// Path is read before CompiledPath, and both are passed to resolvePath in that order.
		return LedData.wrap(FilePaths.getDefaultInstance().resolvePath(getPath(), getCompiledPath()));
	}

	public String getPath() {
		return getString(pathQuery(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "Path");
	}

	public String getCompiledPath() {
		return getString(compiledPathQuery(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "CompiledPath");
	}



	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}

}
