// Stand-in for the rorbin badgeview's QBadgeView: a small text view put over the target view that
// shows the number it is given (hidden at 0) or a dot for empty text.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class QBadgeView extends TextView implements Badge {

    public QBadgeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        setBackground(dot);
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        setMinWidth(size);
        setMinHeight(size);
        setVisibility(GONE);
    }

    /**
     * Adds the badge into the target or its parent; the library wraps the target in its own
     * container.
     */
    public Badge bindTarget(View targetView) {
        ViewGroup group = targetView instanceof ViewGroup ? (ViewGroup) targetView : (ViewGroup) targetView.getParent();
        if (group != null) {
            group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        // Negative numbers show as digits; the library shows a dot.
        setText(String.valueOf(number));
        setVisibility(number == 0 ? GONE : VISIBLE);
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        setText(text);
        setVisibility(text == null ? GONE : VISIBLE);
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        float scale = isDpValue ? getResources().getDisplayMetrics().density : 1f;
        setTranslationX(offsetX * scale);
        setTranslationY(offsetY * scale);
        return this;
    }
}
