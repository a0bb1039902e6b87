/*
 * Gives every list item spacing given in dp and converted to pixels once: equal left and right
 * margins, a gap below each item, and a gap above only the first item so it matches the gaps
 * between the rest.
 */
package ps.rio.privacysafe.widget.recyclerview.itemdecoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表间距（dp）：space 为上下两项之间的距离，edge 为左右两边的距离
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int space;
    public int edge;

    public SpaceItemDecoration(int space, int edge) {
        // Uses the system display density, so with density 3 a space of 8 becomes 24 pixels; the
        // cast drops any fraction.
        float density = Resources.getSystem().getDisplayMetrics().density;
        this.space = (int) (space * density);
        this.edge = (int) (edge * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = edge;
        outRect.right = edge;
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? space : 0;
        outRect.bottom = space;
    }
}
