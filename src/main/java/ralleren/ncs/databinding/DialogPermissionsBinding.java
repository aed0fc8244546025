/*
 * Wraps the dialog_permissions layout so callers get typed references to its views instead of
 * repeated lookups. The inflate overloads build the view tree from that layout and hand its root
 * to bind. bind looks up thirty-three child views by resource ID in a fixed order and, only when
 * every one is found, passes them with the root to the private constructor. The resulting object
 * holds final references that never change after construction, so it reflects the views present at
 * bind time. If any lookup fails, bind throws instead of returning a partly filled object, and the
 * message names the first absent ID.
 */
package ralleren.ncs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.ncs.R;

/**
 * Each public field is set exactly once in the constructor and is never null, because bind only
 * builds an instance after all lookups succeed; callers can read the fields without null checks.
 */
public final class DialogPermissionsBinding implements ViewBinding {
  /**
   * Root of the inflated layout, typed as RelativeLayout because bind casts the view it receives
   * to that type; getRoot returns this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found under R.id.DIALOG_CLOSE_BUTTON; the field name is that ID with its underscores removed,
   * whereas other snake-case IDs become camel case, for example switch_audio becomes switchAudio.
   */
  @NonNull
  public final Button DIALOGCLOSEBUTTON;

  @NonNull
  public final LinearLayout aboutDialogLayout;

  @NonNull
  public final RelativeLayout bluetoothPermissionLayout;

  @NonNull
  public final SwitchCompat switchAdmin;

  @NonNull
  public final SwitchCompat switchAudio;

  @NonNull
  public final SwitchCompat switchBattery;

  @NonNull
  public final SwitchCompat switchBluetooth;

  @NonNull
  public final SwitchCompat switchCamera;

  @NonNull
  public final SwitchCompat switchDraww;

  @NonNull
  public final SwitchCompat switchLocation;

  @NonNull
  public final SwitchCompat switchSettings;

  @NonNull
  public final SwitchCompat switchSip;

  @NonNull
  public final SwitchCompat switchTelephone;

  @NonNull
  public final TextView textHead;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView100;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView200;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textViewBattery;

  @NonNull
  public final TextView textViewBatteryExplain;

  @NonNull
  public final TextView textViewLocation;

  @NonNull
  public final TextView textViewPhone;

  @NonNull
  public final TextView textViewSip;

  @NonNull
  public final TextView textViewSipExplain;

  /**
   * Private so that instances come only from bind, which ensures every argument is non-null; the
   * argument order must match the call in bind exactly, since many arguments share a type and a
   * swapped pair would still compile.
   */
  private DialogPermissionsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button DIALOGCLOSEBUTTON, @NonNull LinearLayout aboutDialogLayout,
      @NonNull RelativeLayout bluetoothPermissionLayout, @NonNull SwitchCompat switchAdmin,
      @NonNull SwitchCompat switchAudio, @NonNull SwitchCompat switchBattery,
      @NonNull SwitchCompat switchBluetooth, @NonNull SwitchCompat switchCamera,
      @NonNull SwitchCompat switchDraww, @NonNull SwitchCompat switchLocation,
      @NonNull SwitchCompat switchSettings, @NonNull SwitchCompat switchSip,
      @NonNull SwitchCompat switchTelephone, @NonNull TextView textHead,
      @NonNull TextView textView1, @NonNull TextView textView10, @NonNull TextView textView100,
      @NonNull TextView textView11, @NonNull TextView textView12, @NonNull TextView textView13,
      @NonNull TextView textView14, @NonNull TextView textView2, @NonNull TextView textView200,
      @NonNull TextView textView4, @NonNull TextView textView6, @NonNull TextView textView7,
      @NonNull TextView textView8, @NonNull TextView textViewBattery,
      @NonNull TextView textViewBatteryExplain, @NonNull TextView textViewLocation,
      @NonNull TextView textViewPhone, @NonNull TextView textViewSip,
      @NonNull TextView textViewSipExplain) {
    this.rootView = rootView;
    this.DIALOGCLOSEBUTTON = DIALOGCLOSEBUTTON;
    this.aboutDialogLayout = aboutDialogLayout;
    this.bluetoothPermissionLayout = bluetoothPermissionLayout;
    this.switchAdmin = switchAdmin;
    this.switchAudio = switchAudio;
    this.switchBattery = switchBattery;
    this.switchBluetooth = switchBluetooth;
    this.switchCamera = switchCamera;
    this.switchDraww = switchDraww;
    this.switchLocation = switchLocation;
    this.switchSettings = switchSettings;
    this.switchSip = switchSip;
    this.switchTelephone = switchTelephone;
    this.textHead = textHead;
    this.textView1 = textView1;
    this.textView10 = textView10;
    this.textView100 = textView100;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textView14 = textView14;
    this.textView2 = textView2;
    this.textView200 = textView200;
    this.textView4 = textView4;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textViewBattery = textViewBattery;
    this.textViewBatteryExplain = textViewBatteryExplain;
    this.textViewLocation = textViewLocation;
    this.textViewPhone = textViewPhone;
    this.textViewSip = textViewSip;
    this.textViewSipExplain = textViewSipExplain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; with a null parent the inflater has no container
    // to create layout parameters for the root, so layout_ attributes on the root element are not
    // applied, and the caller must add the root somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed so the inflater never attaches, while the parent is still given so it
    // can generate layout parameters for the root. Attaching is done by hand below so that bind
    // always receives the layout's own root; with attachToRoot true, inflate would return the
    // parent instead.
    View root = inflater.inflate(R.layout.dialog_permissions, parent, false);
    // When attachToParent is true, parent must not be null, otherwise addView is called on null
    // and a NullPointerException is thrown before any view is bound.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so if a view is missing the exception is thrown while the
    // root is already inside parent.
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout whose descendants carry all thirty-three IDs, normally the
   * root of a dialog_permissions tree; bind inflates nothing itself, so it also works on a view
   * inflated elsewhere.
   */
  @NonNull
  public static DialogPermissionsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Every failed lookup breaks out of this labeled block, skipping the return and falling
    // through to the throw below with id still set to the failing ID; the return inside is the
    // only successful exit.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so only the earliest absent
      // view is reported even if several are missing. The generic result is assigned to the
      // declared type, so a view with this ID but of another type throws ClassCastException here.
      id = R.id.DIALOG_CLOSE_BUTTON;
      Button DIALOGCLOSEBUTTON = ViewBindings.findChildViewById(rootView, id);
      if (DIALOGCLOSEBUTTON == null) {
        break missingId;
      }

      id = R.id.about_dialog_layout;
      LinearLayout aboutDialogLayout = ViewBindings.findChildViewById(rootView, id);
      if (aboutDialogLayout == null) {
        break missingId;
      }

      id = R.id.bluetooth_permission_layout;
      RelativeLayout bluetoothPermissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothPermissionLayout == null) {
        break missingId;
      }

      id = R.id.switch_admin;
      SwitchCompat switchAdmin = ViewBindings.findChildViewById(rootView, id);
      if (switchAdmin == null) {
        break missingId;
      }

      id = R.id.switch_audio;
      SwitchCompat switchAudio = ViewBindings.findChildViewById(rootView, id);
      if (switchAudio == null) {
        break missingId;
      }

      id = R.id.switch_battery;
      SwitchCompat switchBattery = ViewBindings.findChildViewById(rootView, id);
      if (switchBattery == null) {
        break missingId;
      }

      id = R.id.switch_bluetooth;
      SwitchCompat switchBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (switchBluetooth == null) {
        break missingId;
      }

      id = R.id.switch_camera;
      SwitchCompat switchCamera = ViewBindings.findChildViewById(rootView, id);
      if (switchCamera == null) {
        break missingId;
      }

      id = R.id.switch_draww;
      SwitchCompat switchDraww = ViewBindings.findChildViewById(rootView, id);
      if (switchDraww == null) {
        break missingId;
      }

      id = R.id.switch_location;
      SwitchCompat switchLocation = ViewBindings.findChildViewById(rootView, id);
      if (switchLocation == null) {
        break missingId;
      }

      id = R.id.switch_settings;
      SwitchCompat switchSettings = ViewBindings.findChildViewById(rootView, id);
      if (switchSettings == null) {
        break missingId;
      }

      id = R.id.switch_sip;
      SwitchCompat switchSip = ViewBindings.findChildViewById(rootView, id);
      if (switchSip == null) {
        break missingId;
      }

      id = R.id.switch_telephone;
      SwitchCompat switchTelephone = ViewBindings.findChildViewById(rootView, id);
      if (switchTelephone == null) {
        break missingId;
      }

      id = R.id.text_head;
      TextView textHead = ViewBindings.findChildViewById(rootView, id);
      if (textHead == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView100;
      TextView textView100 = ViewBindings.findChildViewById(rootView, id);
      if (textView100 == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView200;
      TextView textView200 = ViewBindings.findChildViewById(rootView, id);
      if (textView200 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.textViewBattery;
      TextView textViewBattery = ViewBindings.findChildViewById(rootView, id);
      if (textViewBattery == null) {
        break missingId;
      }

      id = R.id.textViewBatteryExplain;
      TextView textViewBatteryExplain = ViewBindings.findChildViewById(rootView, id);
      if (textViewBatteryExplain == null) {
        break missingId;
      }

      id = R.id.textViewLocation;
      TextView textViewLocation = ViewBindings.findChildViewById(rootView, id);
      if (textViewLocation == null) {
        break missingId;
      }

      id = R.id.textViewPhone;
      TextView textViewPhone = ViewBindings.findChildViewById(rootView, id);
      if (textViewPhone == null) {
        break missingId;
      }

      id = R.id.textViewSip;
      TextView textViewSip = ViewBindings.findChildViewById(rootView, id);
      if (textViewSip == null) {
        break missingId;
      }

      id = R.id.textViewSipExplain;
      TextView textViewSipExplain = ViewBindings.findChildViewById(rootView, id);
      if (textViewSipExplain == null) {
        break missingId;
      }

      // Reached only when all thirty-three lookups returned non-null; the cast still throws
      // ClassCastException if rootView is not a RelativeLayout, even though every child was found.
      return new DialogPermissionsBinding((RelativeLayout) rootView, DIALOGCLOSEBUTTON,
          aboutDialogLayout, bluetoothPermissionLayout, switchAdmin, switchAudio, switchBattery,
          switchBluetooth, switchCamera, switchDraww, switchLocation, switchSettings, switchSip,
          switchTelephone, textHead, textView1, textView10, textView100, textView11, textView12,
          textView13, textView14, textView2, textView200, textView4, textView6, textView7, textView8,
          textViewBattery, textViewBatteryExplain, textViewLocation, textViewPhone, textViewSip,
          textViewSipExplain);
    }
    // Turns the numeric ID of the first missing view into its resource name, for example
    // "ralleren.ncs:id/switch_sip", so the error names the view that is absent. getResourceName
    // itself throws if the ID cannot be resolved in rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than null returned, so callers of bind and of both
    // inflate overloads never receive a partial binding; the message is the fixed prefix joined
    // with the full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
