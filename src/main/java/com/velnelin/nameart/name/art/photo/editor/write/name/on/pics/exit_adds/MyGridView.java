package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that, when expanded, measures itself at full content height; this lets it sit inside a
 * scrolling parent without scrolling on its own.
 */
public class MyGridView extends GridView
{
    boolean expanded = false;

    public MyGridView(Context paramContext) {
        super(paramContext);
    }

    public MyGridView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public MyGridView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    public boolean isExpanded()
    {
        return this.expanded;
    }

    public void onMeasure(int paramInt1, int paramInt2)
    {
        if (isExpanded()) {
            // 16777215 is the largest size a MeasureSpec can encode, so AT_MOST with it
            // effectively means unbounded height.
            super.onMeasure(paramInt1, MeasureSpec.makeMeasureSpec(16777215, MeasureSpec.AT_MOST));
            getLayoutParams().height = getMeasuredHeight();
            return;
        }
        super.onMeasure(paramInt1, paramInt2);
    }

    public void setExpanded(boolean paramBoolean)
    {
        this.expanded = paramBoolean;
    }
}
