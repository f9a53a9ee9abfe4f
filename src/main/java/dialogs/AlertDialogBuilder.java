/*
 * Builds and shows non-cancelable Android alert dialogs from a custom layout with an optional
 * title, a message and one or two buttons. Each static helper fills a fresh builder through its
 * chained setters, calls create to inflate the layout and bind the views from the stored fields,
 * then calls show and marks the result non-cancelable. All setters must run before create, because
 * create reads the fields only once; create must run before show, because show displays the dialog
 * that create stored.
 */
package dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import base.ActivityContext;
import com.elrerix.app.R;
import com.elrerix.app.widgets.LabelView;
import com.elrerix.app.widgets.TitleView;
import order.OrderActivity;

/**
 * Simple alert dialog. Supports
 * <ul>
 * <li>title - optional
 * <li>message - required
 * <li>two buttons - ok/cancel
 * </ul>
 */
public class AlertDialogBuilder {

  /**
   * Handler for the cancel button; when null, create installs a listener that only dismisses the
   * dialog.
   */
  private View.OnClickListener negativeListener;
  /**
   * When true, create shows only the accept button with the platform OK text, ignoring
   * positiveText, negativeText and showNegative.
   */
  private boolean singleButton = false;
  private String title;
  private String message;
  private String positiveText;
  private String negativeText;
  private boolean showNegative;
  /**
   * Built by create and read by show and by the default dismiss listeners; null until create runs.
   */
  private AlertDialog dialog;
  /**
   * A non-null value replaces the default dismiss, so the dialog stays open after a click unless
   * this listener closes it.
   */
  private View.OnClickListener positiveListener;

  /**
   * Shortcut for confirmWithNegative with no cancel handler, so the no button only dismisses the
   * dialog.
   */
  public static AlertDialog confirm(ActivityContext activityContext, String content, View.OnClickListener yesListener) {
    if (activityContext == null) return null;
    return confirmWithNegative(activityContext, content, yesListener, null);
  }
  public static AlertDialog confirmWithNegative(ActivityContext activityContext, String content, View.OnClickListener yesListener, View.OnClickListener negativeListener) {
    if (activityContext == null) return null;
    return confirmWithTitle(activityContext, activityContext.getString(R.string.info_are_you_sure), content, yesListener, negativeListener);
  }
  /**
   * Yes/no dialog using the platform yes and no strings; a null yesListener or negativeListener
   * makes that button only dismiss.
   */
  public static AlertDialog confirmWithTitle(ActivityContext activityContext, String title, String content, View.OnClickListener yesListener, View.OnClickListener negativeListener) {
    if (activityContext == null) return null;
    AlertDialogBuilder builder = new AlertDialogBuilder();
    builder.setMessage(content);
    builder.setSingleButton(false);
    builder.setShowNegative(true);
    builder.setTitle(title);
    builder.setPositiveText(activityContext.getString(android.R.string.yes));
    builder.setNegativeText(activityContext.getString(android.R.string.no));
    builder.setPositiveListener(yesListener);
    builder.setNegativeListener(negativeListener);
    builder.create(activityContext);
    AlertDialog alertDialog = builder.show();
    // Marking the shown dialog non-cancelable stops back presses and outside taps from closing it,
    // so the buttons are the only way to close it.
    alertDialog.setCancelable(false);
    return alertDialog;
  }

  /**
   * Same as confirmWithTitle but with caller-supplied button texts; a null yesText or noText keeps
   * the layout's own button text, since create only sets text when it is non-null.
   */
  public static AlertDialog showCustom(ActivityContext activityContext, String title, String content, String yesText, View.OnClickListener yesListener, String noText, View.OnClickListener negativeListener) {
    if (activityContext == null) return null;
    AlertDialogBuilder builder = new AlertDialogBuilder();
    builder.setMessage(content);
    builder.setSingleButton(false);
    builder.setShowNegative(true);
    builder.setTitle(title);
    builder.setPositiveText(yesText);
    builder.setNegativeText(noText);
    builder.setPositiveListener(yesListener);
    builder.setNegativeListener(negativeListener);
    builder.create(activityContext);
    AlertDialog alertDialog = builder.show();
    alertDialog.setCancelable(false);
    return alertDialog;
  }

  /**
   * shows dialog with an ok prompt. will dismiss on clicking ok.
   * no actions performed
   */
  public static AlertDialog showError(ActivityContext activityContext, String message) {
    // A null action makes create use its default listener, so OK only dismisses.
    return showErrorWithAction(activityContext, message, null);
  }
  
  /**
   * shows dialog with an ok prompt
   */
  public static AlertDialog showErrorWithAction(ActivityContext activityContext, String message, View.OnClickListener clickListener) {
    if (activityContext == null) return null;
    AlertDialogBuilder builder = new AlertDialogBuilder();
    builder.setTitle(activityContext.getString(R.string.label_error));
    builder.setMessage(message);
    // Single-button mode forces the platform OK text, so no positive text is set here.
    builder.setSingleButton(true);
    builder.setShowNegative(false);
    builder.setPositiveListener(clickListener);
    builder.create(activityContext);
    AlertDialog alertDialog = builder.show();
    alertDialog.setCancelable(false);
    return alertDialog;
  }

  /**
   * shows dialog with an ok prompt
   */
  public static AlertDialog showErrorWithTitle(ActivityContext activityContext, String title,  String message, View.OnClickListener clickListener) {
    if (activityContext == null) return null;
    AlertDialogBuilder builder = new AlertDialogBuilder();
    // A null title falls back to the error label; for example showErrorWithTitle(ctx, null, msg,
    // null) builds the same dialog as showErrorWithAction(ctx, msg, null).
    builder.setTitle(title == null ? activityContext.getString(R.string.label_error) : title);
    builder.setMessage(message);
    builder.setSingleButton(true);
    builder.setShowNegative(false);
    builder.setPositiveListener(clickListener);
    builder.create(activityContext);
    AlertDialog alertDialog = builder.show();
    alertDialog.setCancelable(false);
    return alertDialog;
  }

  /**
   * shows dialog with an ok prompt. will dismiss on clicking ok.
   * no actions performed
   */
  public static AlertDialog showInfo(ActivityContext activityContext, String title, String message) {
    if (activityContext == null) return null;
    AlertDialogBuilder builder = new AlertDialogBuilder();
    builder.setTitle(title);
    builder.setMessage(message);
    // singleButton stays false here, so create takes the two-button path, which uses this OK text
    // and, with showNegative false, hides the cancel button.
    builder.setPositiveText(activityContext.getString(android.R.string.ok));
    builder.setNegativeText(null);
    builder.setShowNegative(false);
    builder.create(activityContext);
    AlertDialog alertDialog = builder.show();
    alertDialog.setCancelable(false);
    return alertDialog;
  }

  /**
   * shows dialog with an ok prompt
   */
  public static AlertDialog showInfoWithAction(ActivityContext activityContext, String title, String message, String okText, View.OnClickListener clickListener) {
    if (activityContext == null) return null;
    AlertDialogBuilder builder = new AlertDialogBuilder();
    builder.setTitle(title);
    builder.setMessage(message);
    // A null okText keeps the layout's default accept label; a null clickListener means the button
    // only dismisses.
    builder.setPositiveText(okText);
    builder.setPositiveListener(clickListener);
    builder.setNegativeText(null);
    builder.setShowNegative(false);
    builder.create(activityContext);
    AlertDialog alertDialog = builder.show();
    alertDialog.setCancelable(false);
    return alertDialog;
  }

  /**
   * Two-button upgrade offer with fixed English texts; the decline button has no handler and
   * therefore only dismisses.
   */
  public static AlertDialog showUpgradePrompt(OrderActivity activity, String userMessage) {
    if (activity == null) return null;
    AlertDialogBuilder builder = new AlertDialogBuilder();
    builder.setMessage(userMessage);
    builder.setSingleButton(false);
    builder.setShowNegative(true);
    builder.setTitle("Upgrade Plan");
    builder.setPositiveText("Upgrade to Premium");
    builder.setNegativeText("No, Thanks");
    // This replaces the default dismiss, so clicking calls upgrade without closing the dialog
    // here.
    builder.setPositiveListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        activity.upgrade();
      }
    });
    builder.create(activity);
    AlertDialog alertDialog = builder.show();
    alertDialog.setCancelable(false);
    return alertDialog;
  }

  public AlertDialogBuilder setPositiveListener(View.OnClickListener positiveListener) {
    this.positiveListener = positiveListener;
    return this;
  }

  public AlertDialogBuilder setNegativeListener(View.OnClickListener negativeListener) {
    this.negativeListener = negativeListener;
    return this;
  }

  /**
   * All fields start at Java defaults: no title, message or texts, singleButton and showNegative
   * false, and no listeners.
   */
  public AlertDialogBuilder() {

  }


  /**
   * Inflates the dialog layout and binds every field to its views; each call builds and stores a
   * new dialog, replacing the one this builder held before.
   */
  public AlertDialogBuilder create(ActivityContext activityContext) {

    AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
    View view = LayoutInflater.from(activityContext).inflate(R.layout.dialog_simple_alert, null);
    this.dialog = builder.setView(view).setCancelable(false).create();
    // The layout carries its own title view, so the window's built-in title is suppressed; this is
    // done before the dialog is shown.
    this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    TitleView titleView = view.findViewById(R.id.title);
    // A null title hides the title view entirely instead of leaving an empty line.
    if (this.title == null) {
      titleView.setVisibility(View.GONE);
    } else {
      titleView.setVisibility(View.VISIBLE);
      titleView.setText(title);
    }
    LabelView messageView = view.findViewById(R.id.message);
    messageView.setText(message);
    TitleView acceptButton = view.findViewById(R.id.button_accept);
    TitleView cancelButton = view.findViewById(R.id.button_cancel);

    if (singleButton) {
      acceptButton.setText(android.R.string.ok);
      cancelButton.setVisibility(View.GONE);
      acceptButton.setVisibility(View.VISIBLE);
      acceptButton.setOnClickListener(positiveListener != null ? positiveListener : new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Any exception thrown by dismiss is caught and ignored, so the default click handler
          // never passes a failure on.
          try {
            AlertDialogBuilder.this.dialog.dismiss();
          } catch (Exception e) {
          }
        }
      });
    } else {
      // A null positiveText keeps whatever text the layout defines for the accept button.
      if (positiveText != null) {
        acceptButton.setText(this.positiveText);
      }
      acceptButton.setOnClickListener(positiveListener != null ? positiveListener : new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          try {
            AlertDialogBuilder.this.dialog.dismiss();
          } catch (Exception e) {
          }
        }
      });
      // showNegative only matters in two-button mode; false hides cancel and leaves a single
      // accept button with the custom text, as showInfo uses.
      if (!showNegative) {
        cancelButton.setVisibility(View.GONE);
      } else {
        cancelButton.setVisibility(View.VISIBLE);
        if (this.negativeText != null) {
          cancelButton.setText(this.negativeText);
        }
        // Same default as accept: without a negative listener the cancel button only dismisses.
        cancelButton.setOnClickListener(negativeListener != null ? negativeListener : new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              AlertDialogBuilder.this.dialog.dismiss();
            } catch (Exception e) {
            }
          }
        });
      }
    }

    return this;
  }

  /**
   * Setters only store values and return this for chaining; nothing reaches the views until create
   * runs.
   */
  public AlertDialogBuilder setPositiveText(String positiveText) {
    this.positiveText = positiveText;
    return this;
  }

  public AlertDialogBuilder setShowNegative(boolean showNegative) {
    this.showNegative = showNegative;
    return this;
  }

  public AlertDialogBuilder setNegativeText(String negativeText) {
    this.negativeText = negativeText;
    return this;
  }

  public AlertDialogBuilder setSingleButton(boolean singleButton) {
    this.singleButton = singleButton;
    return this;
  }

  public AlertDialogBuilder setMessage(String message) {
    this.message = message;
    return this;
  }

  public AlertDialogBuilder setTitle(String title) {
    this.title = title;
    return this;
  }

  /**
   * Failures from showing are printed and swallowed, and the dialog is returned either way, so a
   * caller may get a dialog that was never displayed.
   */
  public AlertDialog show() {
    try {
      this.dialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return this.dialog;
  }

}
