/*
 * Wraps the item_outplan_store layout, whose root is itself a StoreItemView, so bind needs no
 * child lookups. Unlike the other bindings, bind checks the root view for null directly instead of
 * checking found children.
 */
package com.lorsavio.yum.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorsavio.lib.common.view.StoreItemView;
import com.lorsavio.yum.R;

public final class ItemOutplanStoreBinding implements ViewBinding {
  @NonNull
  private final StoreItemView rootView;

  @NonNull
  public final StoreItemView storeItemView;

  private ItemOutplanStoreBinding(@NonNull StoreItemView rootView,
      @NonNull StoreItemView storeItemView) {
    this.rootView = rootView;
    this.storeItemView = storeItemView;
  }

  @Override
  @NonNull
  public StoreItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOutplanStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_outplan_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOutplanStoreBinding bind(@NonNull View rootView) {
    // There are no child lookups to catch a bad argument, so a null root is rejected here by name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the only bound view, and the cast throws ClassCastException if the layout's top
    // element is some other type.
    StoreItemView storeItemView = (StoreItemView) rootView;

    // rootView and storeItemView end up referring to the same object. getRoot and the public field
    // are therefore interchangeable.
    return new ItemOutplanStoreBinding((StoreItemView) rootView, storeItemView);
  }
}
