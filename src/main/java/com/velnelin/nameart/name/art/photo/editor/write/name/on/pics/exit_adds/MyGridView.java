/*
 * Grid view that, after setExpanded(true), measures every row and sets its own layout height to
 * the total instead of scrolling inside the height its parent offers. Until then it measures like
 * a plain GridView.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView
{
    boolean expanded = false;

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isExpanded()
    {
        return this.expanded;
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (isExpanded()) {
            // MEASURED_SIZE_MASK is the largest size a view can report, so AT_MOST with it
            // effectively means unbounded height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST));
            // Writing the measured height into the layout params keeps it on later passes. This
            // needs layout params to be attached, and setExpanded alone does not trigger a new
            // measure.
            getLayoutParams().height = getMeasuredHeight();
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }
}
