/*
 * Wraps the item_allocate_approve layout in a binding, a LinearLayout holding a
 * LinearLayoutListView and two TextViews. inflate creates the view unattached, optionally adds it
 * to the given parent and passes it to bind. bind checks each id in turn before constructing.
 */
package com.lorsavio.yum.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorsavio.lib.component.view.LinearLayoutListView;
import com.lorsavio.yum.R;

public final class ItemAllocateApproveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayoutListView codeListView;

  @NonNull
  public final TextView countView;

  @NonNull
  public final TextView nameView;

  private ItemAllocateApproveBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayoutListView codeListView, @NonNull TextView countView,
      @NonNull TextView nameView) {
    this.rootView = rootView;
    this.codeListView = codeListView;
    this.countView = countView;
    this.nameView = nameView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAllocateApproveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the layout params resolve while still returning the
    // item root. This matters when the binding is made for a list or adapter row.
    View root = inflater.inflate(R.layout.item_allocate_approve, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAllocateApproveBinding bind(@NonNull View rootView) {
    int id;
    // Each check sets id first, so a missing nameView, for example, leaves id equal to
    // R.id.nameView when control reaches the throw.
    missingId: {
      id = R.id.codeListView;
      LinearLayoutListView codeListView = rootView.findViewById(R.id.codeListView);
      if (codeListView == null) {
        break missingId;
      }

      id = R.id.countView;
      TextView countView = rootView.findViewById(R.id.countView);
      if (countView == null) {
        break missingId;
      }

      id = R.id.nameView;
      TextView nameView = rootView.findViewById(R.id.nameView);
      if (nameView == null) {
        break missingId;
      }

      // The constructor is private, so this line and its siblings in inflate are the only ways a
      // binding is created, and each field is non-null by then.
      return new ItemAllocateApproveBinding((LinearLayout) rootView, codeListView, countView,
          nameView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
