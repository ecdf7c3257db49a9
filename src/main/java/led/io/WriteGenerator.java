/*
 * Writes the value of the Source field to the file named by Path, after resolving the path through
 * FilePaths. Binary data is written as raw bytes and scalar values as text. Other data is saved as
 * XML or JSON according to DataFormat. Field expressions are evaluated once on first use and
 * cached. The element has no children.
 */
package led.io;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.DataConverter;
import app.core.DefaultLogSink;
import app.core.Evaluable;
import app.core.FilePaths;
import app.core.GenerateScope;
import app.core.LedBinary;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;

public class WriteGenerator extends GenerateScope implements Evaluable {

  private Object pathNode;
  private Object sourceNode;
  private Object dataFormatNode;

  public WriteGenerator(ProfileType profile, LedData data, Scope parent) {
    super(profile, data, parent);
  }

  /**
   * The raw Path expression is evaluated once and cached, then resolved against the given resolver
   * on each call.
   */
  public LedData resolvePathNode(ValueResolver resolver) {
    if(pathNode == null) {
      pathNode = evalField("Path");
    }
    return toNode(pathNode, resolver);
  }

  @Override
  public Selection findChild(String name) {
    return SimpleSelection.empty();
  }

  public LedData resolveSourceNode(ValueResolver resolver) {
    if(sourceNode == null) {
      sourceNode = evalField("Source");
    }
    return toNode(sourceNode, resolver);
  }

  public LedData resolveDataFormatNode(ValueResolver resolver) {
    if(dataFormatNode == null) {
      dataFormatNode = evalField("DataFormat");
    }
    return toNode(dataFormatNode, resolver);
  }

  @Override
  protected LedData produce() {
    // The source is returned unchanged after a successful write, so the written data stays
    // available to whatever uses this element's result.
    LedData source = getSource();
    try {
      String path = FilePaths.getDefaultInstance().resolveFlagged(
          getPath(), false);
      if(LedBinary.isBinary(source)) {
        IoUtils.writeBinary(path, LedBinary.getBytes(source));
      } else if(source.isScalar()) {
        IoUtils.writeText(path, getContext2().getContext().getEnvironment().getString(source, ""));
      } else {
        // Only XML and JSON are recognised, in any case. Any other format, or an empty one, writes
        // nothing and still returns the source.
        String format = getDataFormat().toUpperCase(Locale.ENGLISH);
        if("XML".equalsIgnoreCase(format)) {
          DataConverter.saveXml(path, source, true);
        } else if("JSON".equalsIgnoreCase(format)) {
          DataConverter.saveJson(path, source);
        }
      }
    } catch(Exception e) {
      // Any failure, including one while resolving the path or converting the data, is logged, and
      // the method then returns a wrapped null instead of the source.
      DefaultLogSink.getInstance().logException(e);
      source = LedData.wrap(null);
    }
    return source;
  }

  public String getPath() {
    return getString(resolvePathNode(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Path");
  }

  public LedData getSource() {
    return resolveSourceNode(getContext2().getContext().getEnvironment());
  }

  public String getDataFormat() {
    return getString(resolveDataFormatNode(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(),
        "DataFormat");
  }

  @Override
  public List<Object> getChildren() {
    return new ArrayList<>();
  }

}
