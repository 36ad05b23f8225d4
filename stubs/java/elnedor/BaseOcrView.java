/*
 * Stands in for the Aliyun face SDK's base of its OCR page parts (obfuscated package elnedor, not
 * served): a frame that inflates the part's layout into itself as its content view.
 */
package elnedor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseOcrView extends FrameLayout {
    public View contentView;

    public BaseOcrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = LayoutInflater.from(context).inflate(getLayoutID(), this, false);
        addView(contentView);
    }

    public abstract int getLayoutID();
}
