/*
 * Checks SelectListView with a ShowAnswerAdapter: how the rows show the title, answer and
 * background for each item type, and how clicks change once a long press turns on selection mode.
 * In selection mode a click toggles the row in getCheckId instead of reaching the item click
 * listener, and clearing the last row leaves the mode.
 */
package com.project.scanproblem.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.project.scanproblem.Adapter.ShowAnswerAdapter;
import com.project.scanproblem.AppHost;
import com.project.scanproblem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The selectable answer list. */
@RunWith(RobolectricTestRunner.class)
public class SelectListViewTest {

    /**
     * Builds a DataItem from a type, an optional title and an answer.
     */
    private static ShowAnswerAdapter.DataItem item(int type, String title, String answer) {
        ShowAnswerAdapter.DataItem item = new ShowAnswerAdapter.DataItem();
        item.type = type;
        item.title = title;
        item.answer = answer;
        return item;
    }

    @Test
    public void rowsSelectionModeAndClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectListView list = new SelectListView(activity);
        // Three items: type 1 with a title, type 0 with no title, and type 2 with a title.
        list.setAdapter(new ShowAnswerAdapter(new ArrayList<>(List.of(item(1, "题目一", "答案一"), item(0, null, "答案二"), item(2, "题目三", "答案三")))));
        activity.setContentView(list);
        // Idling lets the list lay out, so getChildAt returns the three rows.
        AppHost.idle();
        View[] rows = {list.getChildAt(0), list.getChildAt(1), list.getChildAt(2)};
        assertEquals("题目一", ((TextView) rows[0].findViewById(R.id.titleTextView)).getText().toString());
        // A row with no title hides its title view and shows only the answer.
        assertEquals(View.GONE, rows[1].findViewById(R.id.titleTextView).getVisibility());
        assertEquals("答案二", ((TextView) rows[1].findViewById(R.id.answerTextView)).getText().toString());
        // Type 1 gets the bg_list_item_2 background and type 2 gets bg_list_item.
        assertEquals(R.drawable.bg_list_item_2, shadowOf(rows[0].findViewById(R.id.linear).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_list_item, shadowOf(rows[2].findViewById(R.id.linear).getBackground()).getCreatedFromResId());

        List<Boolean> modes = new ArrayList<>();
        List<Integer> clicks = new ArrayList<>();
        list.setOnLister(modes::add);
        list.setOnItemClickListener((parent, view, position, id) -> clicks.add(position));
        // Outside selection mode, a click reaches the item click listener.
        list.performItemClick(rows[1], 1, 1);
        assertEquals(List.of(1), clicks);

        // A long press is consumed, reports mode true and checks row 0.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, rows[0], 0, 0));
        assertEquals(List.of(true), modes);
        assertEquals(List.of(0), list.getCheckId());
        // Clicks now toggle rows: adding row 2 gives [0, 2], then removing rows 0 and 2 empties
        // the list, which reports mode false; the click listener sees none of these clicks.
        list.performItemClick(rows[2], 2, 2);
        assertEquals(List.of(0, 2), list.getCheckId());
        list.performItemClick(rows[0], 0, 0);
        list.performItemClick(rows[2], 2, 2);
        assertEquals(List.of(), list.getCheckId());
        assertEquals(List.of(true, false), modes);
        assertEquals(List.of(1), clicks);
    }
}
