package androidx.databinding;

/**
 * The merged mapper DataBindingUtil loads by this name; the Android build tools would generate it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * The app's own mapper is the only one merged in here.
     */
    DataBinderMapperImpl() {
        addMapper(new com.mirovia.ecashrewards.DataBinderMapperImpl());
    }
}
