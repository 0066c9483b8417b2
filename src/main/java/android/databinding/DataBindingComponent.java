package android.databinding;

/**
 * The component interface data binding's build step generates: it would give access to binding
 * adapters declared as instance methods. The app declares none, so it is empty. Written by hand
 * because that build step does not run here.
 */
public interface DataBindingComponent {
}
