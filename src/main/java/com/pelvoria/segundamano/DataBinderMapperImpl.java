/*
 * Maps two data-binding layouts, fragment_user_settings and row_ad_statistics, to their binding
 * classes. A layout id is first translated through layoutIds to a local case number. The root
 * view's tag is then checked against the expected tag string before the binding is built, and
 * layouts not listed give null.
 */
package com.pelvoria.segundamano;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvoria.segundamano.databinding.FragmentUserSettingsBindingImpl;
import com.pelvoria.segundamano.databinding.RowAdStatisticsBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl
  extends DataBinderMapper
{
  /**
   * Keys are layout resource ids and values the local case numbers 1 and 2. SparseIntArray.get
   * returns 0 for a missing key, and getDataBinder reads 0 as not handled.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(2);
  
  static
  {
    layoutIds.put(R.layout.fragment_user_settings, 1);
    layoutIds.put(R.layout.row_ad_statistics, 2);
  }
  
  @Override
  public List<DataBinderMapper> collectDependencies()
  {
    ArrayList<DataBinderMapper> result = new ArrayList<>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
  
  /** The layout of a root view's tag, as getDataBinder checks it; 0 for tags not ours. */
  @Override
  public int getLayoutId(String tag)
  {
    if ("layout/fragment_user_settings_0".equals(tag)) {
      return R.layout.fragment_user_settings;
    }
    return "layout/row_ad_statistics_0".equals(tag) ? R.layout.row_ad_statistics : 0;
  }

  @Override
  public String convertBrIdToString(int localId)
  {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId)
  {
    int localizedLayoutId = layoutIds.get(layoutId);
    if (localizedLayoutId > 0)
    {
      Object tag = view.getTag();
      // A missing tag throws only for the two listed layouts; getDataBinder never reads the tag of
      // other layouts.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // For a listed layout with the wrong tag, for example row_ad_statistics tagged
      // "layout/row_ad_statistics_1", the method throws IllegalArgumentException rather than
      // returning null.
      switch (localizedLayoutId)
      {
      default: 
        break;
      case 1: 
        if ("layout/fragment_user_settings_0".equals(tag)) {
          return new FragmentUserSettingsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_user_settings is invalid. Received: " + tag);
      case 2: 
        if ("layout/row_ad_statistics_0".equals(tag)) {
          return new RowAdStatisticsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for row_ad_statistics is invalid. Received: " + tag);
      }
    }
    return null;
  }
  
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId)
  {
    // This overload never builds a binding. It only requires that the first view of a listed
    // layout carries a tag, and otherwise returns null, including for null or empty arrays.
    if ((views != null) && (views.length != 0) && (layoutIds.get(layoutId) > 0) && (views[0].getTag() == null)) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }
}
