package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.DataConverter;
import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import led.xml.MutableXmlElement;

/*
 * Transformation of XML structured data.
 *
 * Without a MainTag the Source data is rendered as a string: scalar data
 * through the value resolver, other data as an XML string.
 *
 * With a MainTag the Source data is wrapped in that tag. A single child is
 * unwrapped when no InnerTag is given; otherwise every child tag is renamed
 * to InnerTag. AddNewLines selects the line-broken rendering.
 */
public class XmlTagPart extends GenerateScope implements Evaluable {

    private Evaluable source; // Cache variable used by getSource
    private Object mainTag; // Cache variable used by getMainTag
    private Object innerTag; // Cache variable used by getInnerTag
    private Object addNewLines; // Cache variable used by getAddNewLines

    public XmlTagPart(ProfileType profileType, LedData data, Scope topScope) {
        super(profileType, data, topScope);
    }

    public LedData getMainTag(ValueResolver resolver) {
        if (this.mainTag == null) {
            this.mainTag = evalField("MainTag");
        }

        return toNode(this.mainTag, resolver);
    }

    @Override
    public Selection findChild(String cmd) {
        if ("Source".equals(cmd)) {
            return new SimpleSelection(getSource(), false);
        }
        return SimpleSelection.empty();
    }

    public LedData getInnerTag(ValueResolver resolver) {
        if (this.innerTag == null) {
            this.innerTag = evalField("InnerTag");
        }

        return toNode(this.innerTag, resolver);
    }

    public LedData getAddNewLines(ValueResolver resolver) {
        if (this.addNewLines == null) {
            this.addNewLines = evalField("AddNewLines");
        }

        return toNode(this.addNewLines, resolver);
    }

    @Override
    public LedData produce() {
        LedData srcNode = evalSource();
        String mainTag = evalMainTag();
        String innerTag = evalInnerTag();
        boolean addNewLines = isAddNewLines();

        String xml;
        // An empty MainTag selects plain string rendering; InnerTag and AddNewLines have no effect
        // then.
        if(mainTag.isEmpty()){
            if(srcNode.isScalar())
                xml = getContext2().getContext().getEnvironment().getString(srcNode, null);
            else
                xml = DataConverter.toXmlString(srcNode);

        }else{
            LedData node;
            // A source with exactly one child is unwrapped so that child becomes the MainTag
            // element; when InnerTag is given the children are kept as they are so each can be
            // renamed.
            if(srcNode.size()!= 1 || !innerTag.isEmpty())
                node = srcNode;
            else
                node = srcNode.getChildAt(0);
            MutableXmlElement el = LedData.toNode(node,mainTag);
            // Only direct children of the new element are renamed; deeper tags keep their names.
            if(innerTag.isEmpty() == false){
                for(int i=0;i<el.childCount();i++){
                    el.getChild(i).setName(innerTag);
                }
            }
            // AddNewLines uses toString, otherwise format with an empty indent gives the compact
            // form.
            if(addNewLines)
                xml = el.toString();
            else{
                xml = el.format("",false);
            }
        }

        return LedData.wrap(xml);
    }

    public Evaluable getSource() {
        if (this.source == null) {
            this.source = getSourceRef("Source");
        }
        return this.source;
    }

    public LedData evalSource() {
        Evaluable sourceRef = getSource(); // Cached
        // A missing Source reference fails the whole evaluation instead of producing empty data.
        if (sourceRef == null) {
            throw new RuntimeException("Failed to generate \"Source\" since it is null");
        }
        return sourceRef.evaluate();
    }

    public String evalMainTag() {
        return getString(this.getMainTag(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "MainTag");
    }

    @Override
    public List<Object> getChildren() {
        List<Object> children = new ArrayList<Object>();
        if (getSource() != null) {
            children.add(this.getSource());
        }
        return children;
    }

    public String evalInnerTag() {
        return getString(this.getInnerTag(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "InnerTag");
    }

    public boolean isAddNewLines() {
        return getBoolean(this.getAddNewLines(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "AddNewLines");
    }

}
