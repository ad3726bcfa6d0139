package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: it joins the app's layouts' mapper (which in turn brings the
 * library's adapters' mapper).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.pelvoria.segundamano.DataBinderMapperImpl());
  }
}
