/*
 * Fixes the view holder type of BaseRcQuickAdapter to BaseRcAdapterHelper, so subclasses name only
 * the item type; the four constructors pass either one layout or a MultiItemTypeSupport, with or
 * without initial data, straight to the parent.
 */
package ralvelor.com.healthadviser.base.adapter;

import android.content.Context;

import java.util.List;

public abstract class RcQuickAdapter<T> extends BaseRcQuickAdapter<T, BaseRcAdapterHelper> {
    public RcQuickAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public RcQuickAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }

    protected RcQuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport) {
        super(context, multiItemTypeSupport);
    }

    protected RcQuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport, List<T> data) {
        super(context, multiItemTypeSupport, data);
    }
}
