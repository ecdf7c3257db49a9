/*
 * produce first registers the PTBE entries written inline in the source data, then loads each file
 * named by a PTBEsFromFile entry, and finally returns the Name and Main strings joined by a line
 * separator. The inline entries are wrapped once in a ContextHandleList, and the file references
 * are resolved once; both are cached. Only the file references are exposed as children.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.ContextHandleList;
import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileRegistry;
import app.core.ProfileType;
import app.core.ResolvedList;
import app.core.Scope;
import app.core.ValueResolver;
import app.core.DefaultLogSink;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;
import app.event.TextUtils2;

/**
 * Loads PTBE from File or inline
 */
public class PtbeLoader extends GenerateScope implements Evaluable {

    private Object name; // Cache variable used by getName
    private ContextHandleList ptbeList; // Cache variable used by buildPtbes
    private ResolvedList<Evaluable> ptbesFromFile; // Cache lookup by resolveAll
    private Object main; // Cache variable used by getMain

    public PtbeLoader(ProfileType profileType, LedData data, Scope topScope) {
        super(profileType, data, topScope);
    }

    private ContextHandleList buildPtbes() {
        if (this.ptbeList == null) {
            // Built once from all PTBE values in the source node. The context, however, is
            // refreshed on every call, not only the first.
            ArrayList<LedData> list = getSourceNode().getAllValues("PTBE");
            this.ptbeList = new ContextHandleList(getContext2(),list);
        }
        this.ptbeList.setContext(getContext2().getContext());// set the current context before the list is used
        return this.ptbeList;
    }

    public LedData getName(ValueResolver resolver) {
        if (this.name == null) {
            this.name = evalField("Name");
        }

        return toNode(this.name, resolver);
    }

    @Override
    public Selection findChild(String cmd) {
        if ("PTBEsFromFile".equals(cmd)) {
            List<Scope> selected = new ArrayList<Scope>();
            for (Scope actscopeI : getPtbesFromFile()) {
                selected.add(actscopeI);
            }
            return new SimpleSelection(selected, true);
        }
        return SimpleSelection.empty();
    }

    public LedData getMain(ValueResolver resolver) {
        if (this.main == null) {
            this.main = evalField("Main");
        }

        return toNode(this.main, resolver);
    }

    @Override
    public LedData produce() {
      // Load inline PTBEs, then the PTBEs from the listed files
      ProfileRegistry.getInstance().registerAll(buildPtbes());
      // Each file entry is evaluated to a path string and loaded with the flag set to true. A
      // failure in one file is reported and logged, and the loop moves on to the next file.
      for (Evaluable iPTBEs : getPtbesFromFile()){
         try {
           String newPtbeFileStr = iPTBEs.evaluate().getString();
           ProfileRegistry.getInstance().loadProfileFile(newPtbeFileStr,true);
           } catch (Exception e) {
             getContext2().getContext().reportError("Failed loading PTBEs from " + iPTBEs);
             DefaultLogSink.getInstance().logException(e);
         }
       }

        // Name and Main are read only after all loading has finished. For example, Name "A" and
        // Main "B" give "A", then the TextUtils2 line separator, then "B".
        String ptbeName = evalName();
        String mainName = evalMain();
        
        return LedData.wrap(ptbeName + TextUtils2.lineSeparator() + mainName);
    }

    public String evalName() {
        return getString(this.getName(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Name");
    }

    public ResolvedList<Evaluable> getPtbesFromFile() {
        if (this.ptbesFromFile == null) {
            // Resolved once and cached, so findChild and getChildren return the same entries that
            // produce loads.
            ArrayList list = IoUtils.cast(resolveAll("PTBEsFromFile", true));
            this.ptbesFromFile = new ResolvedList<Evaluable>(list);
        }
        return this.ptbesFromFile;
    }

    public String evalMain() {
        return getString(this.getMain(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Main");
    }

    @Override
    public List<Object> getChildren() {
        List<Object> children = new ArrayList<Object>();
        for (Scope actscopeI : getPtbesFromFile()) {
            children.add(actscopeI);
        }

        return children;
    }

}
