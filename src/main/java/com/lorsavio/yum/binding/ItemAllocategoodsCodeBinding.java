/*
 * Wraps the item_allocategoods_code layout in a binding holding a TextView and an ImageView under
 * a LinearLayout root. inflate adds the view to the parent only on request, then defers to bind.
 * bind resolves codeView and then deleteBtn, throwing for the first one not found.
 */
package com.lorsavio.yum.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorsavio.lib.core.R;

/**
 * The imported R here is com.lorsavio.lib.core.R. Only the layout id and the deleteBtn id are
 * qualified to com.lorsavio.yum.R.
 */
public final class ItemAllocategoodsCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView codeView;

  @NonNull
  public final ImageView deleteBtn;

  private ItemAllocategoodsCodeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView codeView, @NonNull ImageView deleteBtn) {
    this.rootView = rootView;
    this.codeView = codeView;
    this.deleteBtn = deleteBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAllocategoodsCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout name is qualified to the app's R because the unqualified R in this file is the
    // library one.
    View root = inflater.inflate(com.lorsavio.yum.R.layout.item_allocategoods_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAllocategoodsCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The codeView id is taken from the library R. Lookup succeeds only if the inflated layout's
      // view carries that same id value.
      id = R.id.codeView;
      TextView codeView = rootView.findViewById(R.id.codeView);
      if (codeView == null) {
        break missingId;
      }

      // id is reassigned here so that a missing deleteBtn, not codeView, is reported.
      id = com.lorsavio.yum.R.id.deleteBtn;
      ImageView deleteBtn = rootView.findViewById(com.lorsavio.yum.R.id.deleteBtn);
      if (deleteBtn == null) {
        break missingId;
      }

      return new ItemAllocategoodsCodeBinding((LinearLayout) rootView, codeView, deleteBtn);
    }
    // Reached only by a break, with id naming whichever of the two views was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
