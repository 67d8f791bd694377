package androidx.databinding;

/**
 * The binding-adapter component interface the Android build tools would generate; this app declares
 * no binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
