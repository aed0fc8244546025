/*
 * Wraps the dialog_shuttle_passenger_count layout, whose root is a LinearLayout, and exposes its
 * seventeen child views as typed final fields. The inflate overloads create the tree and pass its
 * root to bind. bind looks up each child by ID in a fixed order and calls the private constructor
 * only when all are present; otherwise it throws, naming the first missing ID. The class attaches
 * no listeners and keeps no counts; it only holds the references.
 */
package ralleren.ncs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.ncs.R;

public final class DialogShuttlePassengerCountBinding implements ViewBinding {
  /**
   * The layout root, typed LinearLayout because bind casts its argument to that type; getRoot
   * returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addDropped;

  @NonNull
  public final Button addMileage;

  @NonNull
  public final Button addPicked;

  @NonNull
  public final Button btnAddFare;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnDecreaseFare;

  @NonNull
  public final Button btnDepart;

  @NonNull
  public final LinearLayout llFareSection;

  @NonNull
  public final LinearLayout llMileageSection;

  @NonNull
  public final Button removeDropped;

  @NonNull
  public final Button removeMileage;

  @NonNull
  public final Button removePicked;

  @NonNull
  public final TextView shuttleDialogTitle;

  @NonNull
  public final TextView tvDropped;

  @NonNull
  public final TextView tvFare;

  @NonNull
  public final TextView tvMileage;

  @NonNull
  public final TextView tvPicked;

  /**
   * Only bind calls this, after every lookup succeeded; the arguments are positional and many
   * share the Button type, so their order must stay in step with the call in bind.
   */
  private DialogShuttlePassengerCountBinding(@NonNull LinearLayout rootView,
      @NonNull Button addDropped, @NonNull Button addMileage, @NonNull Button addPicked,
      @NonNull Button btnAddFare, @NonNull Button btnCancel, @NonNull Button btnDecreaseFare,
      @NonNull Button btnDepart, @NonNull LinearLayout llFareSection,
      @NonNull LinearLayout llMileageSection, @NonNull Button removeDropped,
      @NonNull Button removeMileage, @NonNull Button removePicked,
      @NonNull TextView shuttleDialogTitle, @NonNull TextView tvDropped, @NonNull TextView tvFare,
      @NonNull TextView tvMileage, @NonNull TextView tvPicked) {
    this.rootView = rootView;
    this.addDropped = addDropped;
    this.addMileage = addMileage;
    this.addPicked = addPicked;
    this.btnAddFare = btnAddFare;
    this.btnCancel = btnCancel;
    this.btnDecreaseFare = btnDecreaseFare;
    this.btnDepart = btnDepart;
    this.llFareSection = llFareSection;
    this.llMileageSection = llMileageSection;
    this.removeDropped = removeDropped;
    this.removeMileage = removeMileage;
    this.removePicked = removePicked;
    this.shuttleDialogTitle = shuttleDialogTitle;
    this.tvDropped = tvDropped;
    this.tvFare = tvFare;
    this.tvMileage = tvMileage;
    this.tvPicked = tvPicked;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns LinearLayout, narrower than the View that ViewBinding requires, so callers need no
    // cast.
    return rootView;
  }

  @NonNull
  public static DialogShuttlePassengerCountBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment; the caller must add the returned
    // root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShuttlePassengerCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so the inflater returns the layout root instead of parent;
    // parent only supplies the root's layout parameters, and attaching is done separately below.
    View root = inflater.inflate(R.layout.dialog_shuttle_passenger_count, parent, false);
    // Requires a non-null parent when true; otherwise addView on null throws before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShuttlePassengerCountBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Any null lookup breaks here and falls through to the throw, leaving id at the ID that
    // failed.
    missingId: {
      // IDs mix naming styles, such as btnCancel and btn_add_fare, and each maps to a camel-case
      // field; the lookups stop at the first absent view.
      id = R.id.add_dropped;
      Button addDropped = ViewBindings.findChildViewById(rootView, id);
      if (addDropped == null) {
        break missingId;
      }

      id = R.id.add_mileage;
      Button addMileage = ViewBindings.findChildViewById(rootView, id);
      if (addMileage == null) {
        break missingId;
      }

      id = R.id.add_picked;
      Button addPicked = ViewBindings.findChildViewById(rootView, id);
      if (addPicked == null) {
        break missingId;
      }

      id = R.id.btn_add_fare;
      Button btnAddFare = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFare == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_decrease_fare;
      Button btnDecreaseFare = ViewBindings.findChildViewById(rootView, id);
      if (btnDecreaseFare == null) {
        break missingId;
      }

      id = R.id.btnDepart;
      Button btnDepart = ViewBindings.findChildViewById(rootView, id);
      if (btnDepart == null) {
        break missingId;
      }

      id = R.id.ll_fare_section;
      LinearLayout llFareSection = ViewBindings.findChildViewById(rootView, id);
      if (llFareSection == null) {
        break missingId;
      }

      id = R.id.ll_mileage_section;
      LinearLayout llMileageSection = ViewBindings.findChildViewById(rootView, id);
      if (llMileageSection == null) {
        break missingId;
      }

      id = R.id.remove_dropped;
      Button removeDropped = ViewBindings.findChildViewById(rootView, id);
      if (removeDropped == null) {
        break missingId;
      }

      id = R.id.remove_mileage;
      Button removeMileage = ViewBindings.findChildViewById(rootView, id);
      if (removeMileage == null) {
        break missingId;
      }

      id = R.id.remove_picked;
      Button removePicked = ViewBindings.findChildViewById(rootView, id);
      if (removePicked == null) {
        break missingId;
      }

      id = R.id.shuttle_dialog_title;
      TextView shuttleDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (shuttleDialogTitle == null) {
        break missingId;
      }

      id = R.id.tv_dropped;
      TextView tvDropped = ViewBindings.findChildViewById(rootView, id);
      if (tvDropped == null) {
        break missingId;
      }

      id = R.id.tv_fare;
      TextView tvFare = ViewBindings.findChildViewById(rootView, id);
      if (tvFare == null) {
        break missingId;
      }

      id = R.id.tv_mileage;
      TextView tvMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvMileage == null) {
        break missingId;
      }

      id = R.id.tv_picked;
      TextView tvPicked = ViewBindings.findChildViewById(rootView, id);
      if (tvPicked == null) {
        break missingId;
      }

      // Runs only once all seventeen views were found; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new DialogShuttlePassengerCountBinding((LinearLayout) rootView, addDropped, addMileage,
          addPicked, btnAddFare, btnCancel, btnDecreaseFare, btnDepart, llFareSection,
          llMileageSection, removeDropped, removeMileage, removePicked, shuttleDialogTitle,
          tvDropped, tvFare, tvMileage, tvPicked);
    }
    // For example, if tv_fare is absent, the lookups through tv_dropped succeed, id holds
    // R.id.tv_fare, and the message ends with "ralleren.ncs:id/tv_fare"; tv_mileage and tv_picked
    // are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
