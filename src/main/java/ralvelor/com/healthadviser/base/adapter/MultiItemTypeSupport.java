/*
 * Maps each item and position to a view type, and each type to its layout resource.
 */
package ralvelor.com.healthadviser.base.adapter;

public interface MultiItemTypeSupport<T> {
    int getLayoutId(int itemType);

    int getItemViewType(int position, T t);
}
