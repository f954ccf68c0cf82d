/*
 * Wraps the fragment_outplan layout in a binding whose fields are the filter views, an empty-state
 * image, a ListView, a search panel, a tips TextView and a track button, all under a LinearLayout
 * root. Only the three-argument inflate exists, so callers must state a parent, possibly null, and
 * whether to attach. inflate calls bind, which resolves seven ids in order and either returns a
 * fully populated binding or throws NullPointerException naming the first missing id.
 */
package com.lorsavio.yum.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorsavio.lib.component.view.SearchLayoutView;
import com.lorsavio.form.view.SimpleFlowLayout;
import com.lorsavio.yum.R;

public final class FragmentOutplanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleFlowLayout filterContainer;

  @NonNull
  public final LinearLayout filterLayout;

  @NonNull
  public final ImageView noData;

  @NonNull
  public final ListView outPlanList;

  @NonNull
  public final SearchLayoutView panelSearch;

  @NonNull
  public final TextView tipsTv;

  @NonNull
  public final ImageView trackBtn;

  private FragmentOutplanBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleFlowLayout filterContainer, @NonNull LinearLayout filterLayout,
      @NonNull ImageView noData, @NonNull ListView outPlanList,
      @NonNull SearchLayoutView panelSearch, @NonNull TextView tipsTv,
      @NonNull ImageView trackBtn) {
    this.rootView = rootView;
    this.filterContainer = filterContainer;
    this.filterLayout = filterLayout;
    this.noData = noData;
    this.outPlanList = outPlanList;
    this.panelSearch = panelSearch;
    this.tipsTv = tipsTv;
    this.trackBtn = trackBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOutplanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the return value as the new root rather than the parent. A
    // fragment would normally pass its container with attachToParent false, since the fragment
    // machinery adds the view itself.
    View root = inflater.inflate(R.layout.fragment_outplan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOutplanBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. The first null lookup jumps past the constructor to the error
    // path with id still holding that view's resource id.
    missingId: {
      id = R.id.filterContainer;
      SimpleFlowLayout filterContainer = rootView.findViewById(R.id.filterContainer);
      if (filterContainer == null) {
        break missingId;
      }

      id = R.id.filterLayout;
      LinearLayout filterLayout = rootView.findViewById(R.id.filterLayout);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.no_data;
      ImageView noData = rootView.findViewById(R.id.no_data);
      if (noData == null) {
        break missingId;
      }

      id = R.id.out_plan_list;
      ListView outPlanList = rootView.findViewById(R.id.out_plan_list);
      if (outPlanList == null) {
        break missingId;
      }

      id = R.id.panel_search;
      SearchLayoutView panelSearch = rootView.findViewById(R.id.panel_search);
      if (panelSearch == null) {
        break missingId;
      }

      id = R.id.tipsTv;
      TextView tipsTv = rootView.findViewById(R.id.tipsTv);
      if (tipsTv == null) {
        break missingId;
      }

      id = R.id.trackBtn;
      ImageView trackBtn = rootView.findViewById(R.id.trackBtn);
      if (trackBtn == null) {
        break missingId;
      }

      // All seven views are non-null here. The root cast throws ClassCastException if the layout's
      // top element is not a LinearLayout.
      return new FragmentOutplanBinding((LinearLayout) rootView, filterContainer, filterLayout,
          noData, outPlanList, panelSearch, tipsTv, trackBtn);
    }
    // A resource id not known to these Resources makes getResourceName throw its own exception
    // instead of the message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
