/*
 * produce evaluates Root, makes it the top element named by TagName, and hands it to appendLevel,
 * which recurses once per Level, so each level adds one tier of tags below the root. Each
 * recursion step pushes this scope onto the context and defines Parent as the data node of the
 * element being filled, before that level's Nodes are evaluated. parseContent then turns the
 * finished element into the produced data.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.DefaultLogSink;
import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.TypedList;
import app.core.ValueResolver;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;
import led.xml.MutableXmlElement;

/*
 * XmlTree builds an XML tree from the Root data. Each Level adds one level of
 * nested tags, named by the level's TagName, one for each node the level
 * evaluates. Tags that get children have their text cleared.
 */
public class XmlTree extends GenerateScope implements Evaluable {

    private Object tagName; // Cache variable used by getTagName
    private Evaluable root; // Cache variable used by getRoot
    private TypedList<TagLevel> level; // Cache variable used by getLevel

    public XmlTree(ProfileType profileType, LedData data, Scope topScope) {
        super(profileType, data, topScope);
    }

    public LedData getTagName(ValueResolver resolver) {
        if (this.tagName == null) {
            this.tagName = evalField("TagName");
        }

        return toNode(this.tagName, resolver);
    }

    public void appendLevel(MutableXmlElement el, LedData parent, int levelNum) {
        // Recursion ends once every level has been applied. With no Level entries, the root
        // element receives no children.
        if (levelNum == getLevel().size()) {
            return;
        }
        TagLevel tl = getLevel().getItem(levelNum);
        // Parent is declared as a stack variable for this level; the finally block pops it.
        getContext2().getContext().enterScope(this);
        getContext2().getContext().defineVariable("Parent", parent);
        try{
            String levelName = tl.evalTagName();
            // Nodes is evaluated again for every parent element. For example, if level 0 yields 3
            // nodes and level 1 yields 2 nodes per parent, the root gets 3 children and each of
            // those gets 2, for 6 grandchildren.
            for (Object nodeI : tl.getNodes().evaluate()) {
                LedData node = LedData.wrap(nodeI);

                MutableXmlElement xmlNode = LedData.toNode(node, levelName);

                // The child is attached before the recursive call, so deeper levels fill an
                // element already in the tree. Its text is cleared only afterwards, once its
                // children are known.
                el.addChild(xmlNode);
                
                appendLevel(xmlNode, node, levelNum + 1);
                
                if (xmlNode.childCount() > 0) {
                    xmlNode.setText("");
                }
            }
        }finally{
            // The pop must return this scope; otherwise an error is logged.
            if (getContext2().getContext().leaveScope() != this) {
                getContext2().getContext().reportError("XmlTree.appendLevel did not pop self");
            }
        }
    }

    @Override
    public Selection findChild(String cmd) {
        if ("Root".equals(cmd)) {
            return new SimpleSelection(getRoot(), false);
        }else if ("Level".equals(cmd)) {
            ArrayList<Scope> list = new ArrayList<Scope>();
            for (Scope level : getLevel()) {
                list.add(level);
            }
            return new SimpleSelection(list, true);
        }
        return SimpleSelection.empty();
    }

    @Override
    public LedData produce() {
        LedData rootNode = evalRoot();
        MutableXmlElement xmlRoot = LedData.toNode(rootNode, this.evalTagName());

        // Recursion starts at level 0 with the root data as Parent.
        appendLevel(xmlRoot, rootNode, 0);//startIndex

        try {
            // A parseContent failure is reported and logged, and a null-wrapped value is returned
            // instead of throwing.
            Object result = xmlRoot.parseContent();
            return LedData.wrap(result);
        } catch (Exception ex) {
            getContext2().getContext().reportError("Failed to build xml");
            DefaultLogSink.getInstance().logException(ex);
            return LedData.wrap(null);
        }
    }

    public String evalTagName() {
        return getString(this.getTagName(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "TagName");
    }

    public Evaluable getRoot() {
        if (this.root == null) {
            this.root = getSourceRef("Root");
        }
        return this.root;
    }

    public LedData evalRoot() {
        Evaluable rootRef = getRoot(); // Cached
        if (rootRef == null) {
            throw new RuntimeException("Failed to generate \"Root\" since it is null");
        }
        return rootRef.evaluate();
    }

    @Override
    public List<Object> getChildren() {
        List<Object> children = new ArrayList<Object>();
        if (getRoot() != null) {
            children.add(this.getRoot());
        }
        for (Scope level : getLevel()) {
            children.add(level);
        }

        return children;
    }

    public TypedList<TagLevel> getLevel() {
        if (this.level == null) {
            // Level entries are built as a list typed by led.crux.XmlPart and cached. appendLevel
            // indexes this list by level number, so its order is the nesting order.
            ArrayList list = IoUtils.cast(this.evalList("led.crux.XmlPart", "Level"));
            
            this.level = new TypedList<TagLevel>(list);
        }
        return this.level;
    }
}
