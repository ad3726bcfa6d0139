package androidx.databinding;

/**
 * The app's binding component: the data binding compiler makes it from the app's binding adapters;
 * the app declares none, so it is empty.
 */
public interface DataBindingComponent {
}
