package ralvelor.com.healthadviser.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可展开的文字：收起时只显示前几行 (末尾省略号)，展开后显示全文。
 * getExpandableStatus() 为 true 表示当前是收起状态，还可以展开。
 */
public class ExpanableTextView extends TextView {
    /** 收起时显示的行数 */
    private static final int COLLAPSED_LINES = 3;
    private boolean expandable = true;

    public ExpanableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setExpandable(true);
    }

    /**
     * true collapses the text to its first lines, false shows all of it.
     */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        setMaxLines(expandable ? COLLAPSED_LINES : Integer.MAX_VALUE);
    }

    public boolean getExpandableStatus() {
        return expandable;
    }
}
