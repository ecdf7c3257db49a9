/*
 * Evaluable scope that serializes its Source value to a JSON string. produce evaluates Source and
 * DataTypes and reads the ExportString flag. It passes all three to DataConverter.toJsonString and
 * wraps the returned string. The Source and DataTypes references and the raw ExportString field
 * are cached after the first lookup.
 */
package led.crux;

import app.core.DataConverter;
import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import java.util.ArrayList;
import java.util.List;

public class ToJSONNode extends GenerateScope implements Evaluable {
    private Evaluable source;

    private Object exportString;

    private Evaluable dataTypes;

    public ToJSONNode(ProfileType profile, LedData data, Scope parentScope){
        super(profile,data,parentScope);
    }

    public LedData resolveExportString(ValueResolver resolver){
        if(exportString==null)exportString=evalField("ExportString");
        return toNode(exportString, resolver);
    }

    @Override
    public Selection findChild(String n) {
        if("Source".equals(n))return new SimpleSelection(getSource(),false);
        if("DataTypes".equals(n))return new SimpleSelection(getDataTypes(),false);
        return SimpleSelection.empty();
    }

    @Override
    public LedData produce() {
        // Java evaluates arguments left to right, so Source is evaluated first, then DataTypes,
        // then the flag; a missing Source fails before DataTypes is touched.
        return LedData.wrap(DataConverter.toJsonString(resolveSource(), resolveDataTypes(), hasExportString()));
    }

    public Evaluable getSource(){
        if(source==null)source=getSourceRef("Source");
        return source;
    }

    public LedData resolveSource(){
        // Source and DataTypes are both required; if either is missing, a RuntimeException naming
        // it is raised.
        if(getSource()==null)throw new RuntimeException("Failed to generate \"Source\" since it is null");
        return getSource().evaluate();
    }

    public boolean hasExportString(){
        // The flag field is resolved against the context environment each time, so only the
        // unresolved value is reused.
        return getBoolean(resolveExportString(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(),"ExportString");
    }

    @Override
    public List<Object> getChildren(){
        ArrayList<Object> res=new ArrayList<>();
        if(getSource()!=null)res.add(getSource());
        if(getDataTypes()!=null)res.add(getDataTypes());
        return res;
    }

    public Evaluable getDataTypes(){
        if(dataTypes==null)dataTypes=getSourceRef("DataTypes");
        return dataTypes;
    }

    public LedData resolveDataTypes(){
        if(getDataTypes()==null)throw new RuntimeException("Failed to generate \"DataTypes\" since it is null");
        return getDataTypes().evaluate();
    }
}
