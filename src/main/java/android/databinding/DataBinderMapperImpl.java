/*
 * Links layout resource ids and root-view tags to generated binding classes, and numeric property
 * ids to property names. getDataBinder checks the root view's tag before constructing the binding.
 * getLayoutId turns a tag back into its layout id. convertBrIdToString reads a static key table.
 */
package android.databinding;

import android.view.View;

class DataBinderMapperImpl extends DataBinderMapper {
  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    switch(layoutId) {
      case ir.azarbilit.R.layout.fragment_flight_info: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // The tag must match exactly; a wrong tag throws, while an unknown layout id falls through
        // to null.
        if ("layout/fragment_flight_info_0".equals(tag)) {
          return new com.dranotor.bookflight.databinding.FragmentFlightInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_flight_info is invalid. Received: " + tag);
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    final int code = tag.hashCode();
    // Hash codes can collide, so the switch only narrows the candidate and equals confirms it;
    // unknown tags give 0.
    switch(code) {
      case -900319132: {
        if(tag.equals("layout/fragment_flight_info_0")) {
          return ir.azarbilit.R.layout.fragment_flight_info;
        }
        break;
      }
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Negative or too-large ids return null; for example, 1 gives flightDetailInfoViewModel.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
      return InnerBrLookup.sKeys[localId];
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    return null;
  }

  private static class InnerBrLookup {
    /**
     * Each key's array index is the id that convertBrIdToString accepts.
     */
    static String[] sKeys = new String[] {
      "_all",
      "flightDetailInfoViewModel"};
  }
}
