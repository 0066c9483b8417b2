package android.databinding;

/**
 * The mapper data binding's build step generates in this package: DataBindingUtil loads it by this
 * name. It merges the app's mapper (com.dalrerio.DataBinderMapperImpl, which brings in the
 * library adapters' mapper). Written by hand because that build step does not run here.
 */
class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dalrerio.DataBinderMapperImpl());
    }
}
