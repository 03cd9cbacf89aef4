package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layer of the editor canvas (the name or a sticker) that follows the finger. The layer last
 * touched becomes MainActivity.editingView and shows a border while it is being edited.
 */
public class MovableView extends FrameLayout {

    private final View content;
    private final GradientDrawable border = new GradientDrawable();
    private float lastX;
    private float lastY;

    public MovableView(Context context, View content) {
        super(context);
        this.content = content;
        // Example: at density 2.0 the padding is 8 px and the border stroke is 4 px.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        border.setStroke(pad / 2, ContextCompat.getColor(context, R.color.editor_border));
        addView(content);
    }

    /**
     * Shows or hides the border. Setting the same background again does nothing, so the
     * overlay may call this on every draw.
     */
    public void setEditing(boolean editing) {
        setBackground(editing ? border : null);
    }

    public void refresh() {
        content.invalidate();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only one layer is edited at a time, so the previous one loses its border.
                if (MainActivity.editingView != null)
                    MainActivity.editingView.setEditing(false);
                MainActivity.editingView = this;
                setEditing(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because this view moves under the finger.
                // View-relative coordinates would shift with each move and make the drag jitter.
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                break;
        }
        // The position is stored on every action, DOWN included, so the first MOVE is measured
        // from the press point.
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
