/*
 * Wraps the activity_visitplan layout in a binding. The binding exposes three radio buttons, a
 * FlowRadioGroup, a ViewPager and a TopBar under a LinearLayout root. Either inflate overload
 * inflates the layout, optionally adds it to a parent and hands the root to bind. bind checks the
 * six ids in declaration order and fails on the first one absent from the tree.
 */
package com.lorsavio.yum.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.lorsavio.lib.component.view.FlowRadioGroup;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.yum.R;

public final class ActivityVisitplanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton radiobtnContent;

  @NonNull
  public final RadioButton radiobtnContent2;

  @NonNull
  public final RadioButton radiobtnContent3;

  @NonNull
  public final FlowRadioGroup radiogroup;

  @NonNull
  public final ViewPager visitPlanPager;

  @NonNull
  public final TopBar visitPlanTopbar;

  private ActivityVisitplanBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton radiobtnContent, @NonNull RadioButton radiobtnContent2,
      @NonNull RadioButton radiobtnContent3, @NonNull FlowRadioGroup radiogroup,
      @NonNull ViewPager visitPlanPager, @NonNull TopBar visitPlanTopbar) {
    this.rootView = rootView;
    this.radiobtnContent = radiobtnContent;
    this.radiobtnContent2 = radiobtnContent2;
    this.radiobtnContent3 = radiobtnContent3;
    this.radiogroup = radiogroup;
    this.visitPlanPager = visitPlanPager;
    this.visitPlanTopbar = visitPlanTopbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVisitplanBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout params from the XML are not resolved against any
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVisitplanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is forced to false so the returned View is the layout root itself, and the optional
    // addView below attaches it by hand. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_visitplan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVisitplanBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block stands in for six nested ifs: every lookup first records its id, so
    // breaking out leaves id pointing at the missing view. For example, if only visit_plan_pager
    // is absent, the first four lookups succeed and id ends as R.id.visit_plan_pager.
    missingId: {
      id = R.id.radiobtn_content;
      RadioButton radiobtnContent = rootView.findViewById(R.id.radiobtn_content);
      if (radiobtnContent == null) {
        break missingId;
      }

      id = R.id.radiobtn_content2;
      RadioButton radiobtnContent2 = rootView.findViewById(R.id.radiobtn_content2);
      if (radiobtnContent2 == null) {
        break missingId;
      }

      id = R.id.radiobtn_content3;
      RadioButton radiobtnContent3 = rootView.findViewById(R.id.radiobtn_content3);
      if (radiobtnContent3 == null) {
        break missingId;
      }

      id = R.id.radiogroup;
      FlowRadioGroup radiogroup = rootView.findViewById(R.id.radiogroup);
      if (radiogroup == null) {
        break missingId;
      }

      id = R.id.visit_plan_pager;
      ViewPager visitPlanPager = rootView.findViewById(R.id.visit_plan_pager);
      if (visitPlanPager == null) {
        break missingId;
      }

      id = R.id.visit_plan_topbar;
      TopBar visitPlanTopbar = rootView.findViewById(R.id.visit_plan_topbar);
      if (visitPlanTopbar == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null. The cast still requires the layout
      // root to be a LinearLayout.
      return new ActivityVisitplanBinding((LinearLayout) rootView, radiobtnContent,
          radiobtnContent2, radiobtnContent3, radiogroup, visitPlanPager, visitPlanTopbar);
    }
    // getResourceName turns the numeric id into a readable package:type/name string for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
