/*
 * Scope that drives QR scanning. showScanDialog registers a ScanCallback as ScanDialog's static
 * listener and shows a ScanDialog titled from the Title field, so a scan result flows through
 * ScanCallback into the OnGetScan task. startScan only installs a ScanListener as the main
 * activity's fragment host. The OnViewController, OnGetScan and OnGetQRPath child scopes are each
 * resolved lazily through getScope, exposed by name through findChild, and listed by getChildren
 * when non-null.
 */
package led.mobile;

import android.app.Fragment;
import android.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import app.android.GuiGlobals;
import app.android.MainActivity;
import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import app.event.TextUtils2;
import led.gui.FragmentContainer;

public class ScanFunction extends BaseScope {
    private FragmentContainer viewController;
    private Task scanOperation;
    private Task qrPathOperation;
    /**
     * Holds the result of evalField("Title"), evaluated on the first titleQuery call.
     */
    private Object title;

    public ScanFunction(ProfileType type, LedData data, Scope parent) {
        super(type, data, parent);
    }


    public String getTitle() {
        return getString(titleQuery(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Title");
    }


    public LedData titleQuery(ValueResolver context) {
        if (title == null) {
            title = evalField("Title");
        }

        return toNode(title, context);

    }

    public void setScanListener(ScanResultListener resultListener) {
        // The listener lives in a static field, so every ScanDialog shares it and the latest
        // ScanFunction to show a dialog replaces it.
        ScanDialog.scanListener = resultListener;
    }

    /**
     * Replaces any host the main activity held; the cast assumes the main frame's context is a
     * MainActivity.
     */
    public void setScanHost(ScanHost host) {
        ((MainActivity) GuiGlobals.getMainFrame().getContext()).fragment = host;
    }

    @Override
    public Selection findChild(String name) {
        if ("OnViewController".equals(name)) {
            return new SimpleSelection(getViewController(), false);
        }

        if ("OnGetScan".equals(name)) {
            return new SimpleSelection(getScanOperation(), false);
        }

        if ("OnGetQRPath".equals(name)) {
            return new SimpleSelection(getQrPathOperation(), false);
        }

        return SimpleSelection.empty();
    }

    public void startScan(String content, String path) {

        setScanHost(new ScanListener(this));
    }

    public FragmentContainer getViewController() {
        if (viewController == null) {
            viewController = (FragmentContainer) getScope("OnViewController");
        }
        return viewController;
    }


    /**
     * Cached once it is non-null; while getScope returns null, it is called again on every access.
     */
    public Task getScanOperation() {
        if (scanOperation == null) {
            scanOperation = (Task) getScope("OnGetScan");
        }
        return scanOperation;
    }


    public Task getQrPathOperation() {
        if (qrPathOperation == null) {
            qrPathOperation = (Task) getScope("OnGetQRPath");
        }
        return qrPathOperation;
    }



    @Override
    public List<Object> getChildren() {
        // Each getter is called here, so listing the children also triggers their first lazy
        // lookup.
        List<Object> result = new ArrayList<>();
        if (getViewController() != null) {
            result.add(getViewController());
        }
        if (getScanOperation() != null) {
            result.add(getScanOperation());
        }
        if (getQrPathOperation() != null) {
            result.add(getQrPathOperation());
        }
        return result;
    }

    public void showScanDialog(String mode) {
        setScanListener(new ScanCallback(this));
        // A fragment already tagged dialog is removed in the same transaction, so the new dialog
        // replaces it instead of stacking on it; addToBackStack(null) lets Back reverse the whole
        // transaction.
        FragmentTransaction ft = GuiGlobals.getPushListener().getFragmentManager().beginTransaction();
        Fragment prev = GuiGlobals.getPushListener().getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // The Title value may hold XML escapes, and they are unescaped before it is shown as the
        // dialog title.
        ScanDialog dialog = new ScanDialog(TextUtils2.unescapeXml(getTitle()));
        // Show the dialog.
        dialog.show(ft, "dialog");
    }

}
