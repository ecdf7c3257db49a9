/*
 * Reads one file into a data node: produce resolves the Path field through the shared FilePaths
 * with the Compiled flag, then returns raw bytes when AsBinary is set, text when AsString is set,
 * or a tree parsed as XML or JSON according to DataFormat. A missing file is reported unless
 * Silent is set. Both a missing file and any logged exception give a node wrapping null rather
 * than null itself. Each field accessor evaluates its named field on first use and keeps the raw
 * result. The is/get methods convert that result against the context environment on every call.
 */
package led.io;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.ArrayConfigNode;
import app.core.DefaultLogSink;
import app.core.Evaluable;
import app.core.FilePaths;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.LogSink;
import app.core.ProfileType;
import app.core.Scope;
import app.core.LedString;
import app.core.ValueResolver;
import app.core.XmlLoader;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;
import app.event.TextUtils2;

public class FileLoader extends GenerateScope implements Evaluable {

	public FileLoader(ProfileType profile, LedData data, Scope parent) {
		super(profile, data, parent);
	}

	/**
	 * Raw, unconverted result of evaluating Path; the other Object fields below hold their own
	 * named fields the same way.
	 */
	private Object path;

	public LedData getPathValue(ValueResolver t) {
		// evaluated lazily and cached
		if(this.path == null) {
			this.path = this.evalField("Path");
		}
		// Only the evaluation is cached; toNode runs on every call with whatever resolver is
		// passed in.
		return this.toNode(this.path, t);
	}

	@Override
	public Selection findChild(String name) {
		// The loader exposes no named children, so a lookup by name always yields an empty
		// selection.
		return SimpleSelection.empty();
	}
	private Object asString;

	public LedData getAsStringValue(ValueResolver t) {
		if(this.asString == null) {
			this.asString = this.evalField("AsString");
		}
		return this.toNode(this.asString, t);
	}
	private Object asBinary;

	public LedData getAsBinaryValue(ValueResolver t) {
		if(this.asBinary == null) {
			this.asBinary = this.evalField("AsBinary");
		}
		return this.toNode(this.asBinary, t);
	}

	@Override
	protected LedData produce() {
		LogSink log = DefaultLogSink.getInstance();
		try {
			FilePaths files = FilePaths.getDefaultInstance();
			// The resolved path, not the raw Path value, is the one that is logged, checked for
			// existence and put in the error text.
			String path = files.resolveFlagged(this.getPath(), this.isCompiled());
			log.logInfo("opening file: " + path);
			File f = new File(path);
			if(!f.exists()) {
				if(!this.isSilent()) {
					this.getContext2().getContext().reportError("File " + path + " is missing");
				}
				// Callers always get a node back for a missing file; the error is reported only
				// when Silent is false.
				return LedData.wrap(null);
			}

			// AsBinary is checked before AsString, so when both are true the file comes back as
			// bytes.
			if(this.isAsBinary()) {
				byte[] contents = IoUtils.readFileBytes(path);
				return LedData.wrap(contents);
			}

			if(this.isAsString()) {
				String contents = TextUtils2.readFile(path);
				if(this.isUseImport()) {
					contents = TextUtils2.escapeXml(contents, false);
				}

				return new LedString(contents);
			}

			LedData dst = null;
			// For example "json" becomes "JSON" and takes the JSON branch; any other value, such
			// as "csv", matches neither branch, so dst stays null and null itself is returned.
			String format = this.getDataFormat().toUpperCase(Locale.ENGLISH);
			if("XML".equalsIgnoreCase(format)) {
				FileInputStream in = new FileInputStream(path);

				try {
					dst = XmlLoader.parseStream(in);
				} finally {
					in.close();
				}

				// The fallback runs only when the stream parser returned null; it reads the file
				// again from disk.
				if(dst == null) {
					if(log.isEnabled()) {
						log.logInfo("new open xml failed.");
					}

					// fall back to reading the whole text and parsing it as a string
					String contents = TextUtils2.readFile(path);
					if(this.isUseImport()) {
						contents = TextUtils2.escapeXml(contents, true);
					}

					dst = XmlLoader.parseString(contents, true);
				}

				// InnerList is applied only to XML results; for example children [A, list(B, C)]
				// become [A, B, C], and lists nested deeper stay as they are.
				if(this.isInnerList()) {
					// flatten one level of nested lists
					ArrayList inner = new ArrayList();
					for(Object child : dst.getChildren()) {
						if(child instanceof ArrayConfigNode) {
							inner.addAll(((LedData) child).getChildren());
						} else {
							inner.add(child);
						}
					}
					return LedData.wrap(inner);
				}
			} else if("JSON".equalsIgnoreCase(format)) {
				FileInputStream in = new FileInputStream(path);

				try {
					// JSON input is read through XmlLoader.readStream into the same node type as
					// XML; InnerList is not applied to it.
					dst = XmlLoader.readStream(in);
				} finally {
					in.close();
				}
			}

			if(log.isEnabled()) {
				log.logInfo("done opening file: " + path);
			}

			return dst;
		} catch(Exception ex) {
			log.logException(ex);
		}
		// Reached only after an exception was logged, giving the same null-wrapped node as a
		// missing file.
		return LedData.wrap(null);
	}
	private Object innerList;

	public LedData getInnerListValue(ValueResolver t) {
		if(this.innerList == null) {
			this.innerList = this.evalField("InnerList");
		}
		return this.toNode(this.innerList, t);
	}

	public String getPath() {
		return this.getString(this.getPathValue(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "Path");
	}
	private Object silent;

	public LedData getSilentValue(ValueResolver t) {
		if(this.silent == null) {
			this.silent = this.evalField("Silent");
		}
		return this.toNode(this.silent, t);
	}
	private Object useImport;

	public LedData getUseImportValue(ValueResolver t) {
		if(this.useImport == null) {
			this.useImport = this.evalField("UseImport");
		}
		return this.toNode(this.useImport, t);
	}

	public boolean isAsString() {
		return this.getBoolean(this.getAsStringValue(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "AsString");
	}

	public boolean isAsBinary() {
		return this.getBoolean(this.getAsBinaryValue(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "AsBinary");
	}

	@Override
	public List<Object> getChildren() {
		// A fresh empty list is built on each call, so changes made by a caller do not carry over.
		return new ArrayList<>();
	}
	private Object compiled;

	public LedData getCompiledValue(ValueResolver t) {
		if(this.compiled == null) {
			this.compiled = this.evalField("Compiled");
		}
		return this.toNode(this.compiled, t);
	}
	private Object dataFormat;

	public LedData getDataFormatValue(ValueResolver t) {
		if(this.dataFormat == null) {
			this.dataFormat = this.evalField("DataFormat");
		}
		return this.toNode(this.dataFormat, t);
	}

	public boolean isInnerList() {
		return this.getBoolean(this.getInnerListValue(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "InnerList");
	}

	public boolean isSilent() {
		return this.getBoolean(this.getSilentValue(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "Silent");
	}

	public boolean isUseImport() {
		return this.getBoolean(this.getUseImportValue(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "UseImport");
	}

	public boolean isCompiled() {
		return this.getBoolean(this.getCompiledValue(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "Compiled");
	}

	public String getDataFormat() {
		return this.getString(this.getDataFormatValue(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "DataFormat");
	}
}
