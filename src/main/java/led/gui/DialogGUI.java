/*
 * Builds and shows an Android dialog from the scope's Title, Message, IsWaitingMessage,
 * AddCancelButton and Type attributes, and runs the TitledAction child picked by a button press.
 * show() builds a dialog only when none is open. A waiting dialog is a ProgressDialog with no
 * buttons, whose progress setProgress moves. Otherwise up to three actions fill the positive,
 * neutral and negative buttons, and show() records the context's top parameter as dialogOwner.
 * onButtonClick later runs the chosen action in a root call on that owner.
 */
package led.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import app.android.GuiGlobals;
import app.core.Context2;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.TypedList;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;

import java.util.ArrayList;
import java.util.List;

public class DialogGUI extends app.core.BaseScope {

  public DialogGUI(ProfileType profile, LedData actual, app.core.Scope parent) {
    super(profile, actual, parent);
  }

  public String getDialogType() {
    return getString(getTypeAttr(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Type");
  }


  /**
   * Unevaluated Type field; evalField runs on the first getTypeAttr call, and toNode converts the
   * stored value with the given resolver on every call.
   */
  private Object typeAttr;

  public LedData getTypeAttr(app.core.ValueResolver context) {
    if(typeAttr == null) {
      typeAttr = evalField("Type");
    }

    return toNode(typeAttr, context);
  }

  /**
   * Truncates toward zero, so 42.9 shows as 42. progressDialog is set only by show() on a waiting
   * dialog, so a waiting show() must come first.
   */
  public void setProgress(double p) {
    progressDialog.setProgress((int) p);
  }


  /**
   * Clears dialog so the next show() builds a new one. A which other than buttonIndex is a
   * position in getActions(). That action's task runs inside a root call on dialogOwner, and the
   * finally block restores the previous context even if the task throws. A click equal to
   * buttonIndex leaves dialogOwner set.
   */
  public void onButtonClick(DialogInterface dialog, int which)
  {
    this.dialog = null;
    if (which != buttonIndex) {
      TitleAction action = getActions().getItem(which);
      Context2 oldcontext = getContext2().beginRootCall(dialogOwner, true);
      try
      {
        Task task = action.getAction();

        if (task != null)
          task.execute();
      }
      finally {
        this.getContext2().endCall(oldcontext);
      }
      dialogOwner = null;
    }
  }

  @Override
  public Selection findChild(String name)
  {
    // Only the name TitledAction matches, giving a new selection over all actions; any other name
    // gives an empty selection.
    if ("TitledAction".equals(name))
    {
      List s = new ArrayList();

      for (Scope c : getActions()) {
        s.add(c);
      }
      return new SimpleSelection(s, true);
    }
    return SimpleSelection.empty();
  }

  private Object titleAttr;

  public LedData getTitleAttr(app.core.ValueResolver context) {
    if(titleAttr == null) {
      titleAttr = evalField("Title");
    }

    return toNode(titleAttr, context);
  }


  private Object messageAttr;

  public LedData getMessageAttr(app.core.ValueResolver context) {
    if(messageAttr == null) {
      messageAttr = evalField("Message");
    }

    return toNode(messageAttr, context);
  }


  public String getTitle() {
    return getString(getTitleAttr(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Title");
  }

  private Object addCancelButtonAttr;

  public LedData getAddCancelButtonAttr(app.core.ValueResolver context) {
    if(addCancelButtonAttr == null) {
      addCancelButtonAttr = evalField("AddCancelButton");
    }

    return toNode(addCancelButtonAttr, context);
  }


  public String getMessage() {
    return getString(getMessageAttr(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Message");
  }

  private Object isWaitingMessageAttr;

  public LedData getIsWaitingMessageAttr(app.core.ValueResolver context) {
    if(isWaitingMessageAttr == null) {
      isWaitingMessageAttr = evalField("IsWaitingMessage");
    }

    return toNode(isWaitingMessageAttr, context);
  }


  public boolean isAddCancelButton() {
    return getBoolean(getAddCancelButtonAttr(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "AddCancelButton");
  }

  public boolean isWaitingMessage() {
    return getBoolean(getIsWaitingMessageAttr(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "IsWaitingMessage");
  }

  @Override
  public List<Object> getChildren()
  {
    // A fresh list on each call, so adding to or removing from it leaves the cached actions as
    // they are.
    List children = new ArrayList();
    for(Scope s : getActions())
      children.add(s);

    return children;
  }

  /**
   * Evaluated from the TitledAction list on the first getActions call and reused after that.
   */
  private TypedList<TitleAction> actions;

  public TypedList<TitleAction> getActions() {
    if(actions == null) {
      ArrayList sub = IoUtils.cast(evalList("led.gui.TitledAction", "TitledAction"));
      actions = new TypedList(sub);
    }
    return actions;
  }

  /**
   * Open dialog, or null when none is open; show() does nothing while it is set.
   */
  AlertDialog dialog;

  /**
   * Top parameter of the context when show() ran; the root of the call that runs the chosen
   * action.
   */
  LedData dialogOwner;

  /**
   * Index given to the Cancel button: -1 for a waiting dialog, otherwise the number of action
   * buttons added, 0 to 3.
   */
  int buttonIndex;
  ProgressDialog progressDialog;

  public void show() {
    if(dialog== null) {
      String title = getTitle();
      String message = getMessage();
      AlertDialog.Builder builder = new AlertDialog.Builder(GuiGlobals.getMainFrame().getContext());
      builder.setMessage(message).setTitle(title);
      buttonIndex = -1;

      if(isWaitingMessage()) {
        progressDialog = new ProgressDialog(GuiGlobals.getMainFrame().getContext());
        progressDialog.setMessage(message);
        progressDialog.setTitle(title);
        // Spinner when Type equals Indicator in any case, otherwise a horizontal bar.
        progressDialog.setProgressStyle(isIndicator() ?
                ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        dialog = progressDialog;
      }
      else {
        TypedList<TitleAction> actions = getActions();

        // Each listener captures its own bi and passes that instead of Android's which, which for
        // these buttons is a negative BUTTON_ constant, so onButtonClick gets the action's
        // position.
        buttonIndex = 0;
        if (actions.size() > 0) {
          int bi = buttonIndex;
          buttonIndex++;
          builder.setPositiveButton(actions.getItem(bi).getTitle(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              onButtonClick(dialog, bi);
            }
          });
        }

        if (actions.size() > 1) {
          int bi = buttonIndex;
          buttonIndex++;
          builder.setNeutralButton(actions.getItem(bi).getTitle(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              onButtonClick(dialog, bi);
            }
          });
        }

        if (actions.size() > 2) {
          int bi = buttonIndex;
          buttonIndex++;
          builder.setNegativeButton(actions.getItem(bi).getTitle(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              onButtonClick(dialog, bi);
            }
          });
        }

        // Cancel needs the negative slot, so it is added only with fewer than three actions. With
        // two actions, positive passes 0, neutral passes 1, and Cancel passes 2, which equals
        // buttonIndex.
        if ((actions.size() < 3) && (isAddCancelButton()))
        {
          // the cancel button gets the current buttonIndex, so its click runs no action
          int bi = buttonIndex;
          builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              onButtonClick(dialog, bi);
            }
          });
        }
        dialog = builder.create();
     }
     // Back key and outside touches cannot close the dialog, so it ends only through a button or
     // dismiss().
     dialog.setCancelable(false);
     dialog.setCanceledOnTouchOutside(false);
     dialog.show();
     // Read after the dialog is shown, so the owner is the parameter current during this show()
     // call.
     dialogOwner = getContext2().getContext().peekParam();
   }
  }

  /**
   * Clears dialog so a later show() builds a fresh one; dialogOwner is not touched.
   */
  public void dismiss() {
    if(dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
  }

  public boolean isIndicator() {
    return getDialogType().equalsIgnoreCase("Indicator");
  }
}
