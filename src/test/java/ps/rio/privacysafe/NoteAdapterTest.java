/*
 * Binds one note through NoteAdapter by hand, without a RecyclerView. It checks the title, the
 * date shown as year-month-day and the content, then checks that clicks on the item and on the
 * delete icon hand the same bean to the two listeners.
 */
package ps.rio.privacysafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ps.rio.privacysafe.adapter.NoteAdapter;
import ps.rio.privacysafe.bean.NoteBean;

@RunWith(RobolectricTestRunner.class)
public class NoteAdapterTest {

    @Test
    public void bindsNoteAndHandsItToListeners() {
        // The hour and minute are set, but only the day is expected back: the time view shows the
        // date without the time of day.
        Calendar time = Calendar.getInstance();
        time.set(2024, Calendar.MARCH, 5, 23, 59);
        NoteBean note = new NoteBean("标题", time.getTimeInMillis(), "内容");
        List<NoteBean> notes = new ArrayList<>();
        notes.add(note);
        NoteAdapter adapter = new NoteAdapter(notes, ApplicationProvider.getApplicationContext());
        // A two-slot array lets the lambdas record the bean each listener received, since a lambda
        // cannot reassign a local variable.
        NoteBean[] clicked = new NoteBean[2];
        adapter.setItemClickListener(bean -> clicked[0] = bean);
        adapter.setDeleteListener(bean -> clicked[1] = bean);

        // A bare FrameLayout serves as the parent for inflating the row; onBindViewHolder is then
        // called directly for position 0.
        NoteAdapter.NoteViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(ApplicationProvider.getApplicationContext()), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("标题", holder.titleView.getText().toString());
        assertEquals("2024-03-05", holder.timeView.getText().toString());
        assertEquals("内容", holder.contentView.getText().toString());
        // assertSame, not assertEquals, proves that the listeners get the bound instance itself.
        holder.itemView.performClick();
        holder.deleteIcon.performClick();
        assertSame(note, clicked[0]);
        assertSame(note, clicked[1]);
    }
}
