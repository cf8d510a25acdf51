/*
 * ListView with a long-press selection mode. A long press toggles the mode and, when entering it,
 * picks the pressed row. While the mode is on, taps toggle positions in integers and darken or
 * clear the row, and removing the last pick ends the mode. Outside the mode, taps go to the
 * listener given to setOnItemClickListener. OnLister hears each mode change.
 */
package com.project.scanproblem.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class SelectListView extends ListView {

    public interface OnLister{
         void onListerModeCheck(boolean checkMode);
    }
    /**
     * Row views touched by a click, kept so viewClear can reset their backgrounds.
     */
    private final ArrayList<View> views = new ArrayList<>();
    /**
     * Picked adapter positions, in the order they were picked.
     */
    private final ArrayList<Integer> integers = new ArrayList<>();
    AdapterView.OnItemClickListener listener = null;
    private boolean longMode = false;
    private OnLister onLister;

    public void setOnLister(OnLister onLister) {
        this.onLister = onLister;
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(!views.contains(view)) views.add(view);
            if(longMode){
                checkView(view, position);
                if(integers.size() == 0){
                    checkMode(false);
                }
                return;
            }

            if(listener != null)
                listener.onItemClick(parent, view, position, id);
        }
    };

    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Clears all highlights and picks before toggling. A long press while selecting
            // therefore exits with nothing chosen, and one outside the mode enters it with only
            // this row picked.
            viewClear();
            if(!views.contains(view)) views.add(view);
            checkMode(null);
            if(longMode){
                checkView(view, position);
            }
            return true;
        }
    };

    /**
     * null toggles the mode, while an explicit value sets it; an explicit false also drops the
     * picked positions.
     */
    private void checkMode(Boolean checkMode) {
        if(checkMode == null) longMode = !longMode;
        else longMode = checkMode;
        if(checkMode != null && !longMode){
            integers.clear();
        }
        if(onLister != null) onLister.onListerModeCheck(longMode);
    }

    private void checkView(View view, int position) {
        if(integers.contains(position)) {
            // The cast makes remove delete the value rather than the element at that index; with
            // picks [5], remove(5) as an int would throw.
            integers.remove((Integer) position);
            setViewState(view, false);
        } else {
            integers.add(position);
            setViewState(view, true);
        }
    }

    /**
     * Resets highlights and picks and leaves the mode without calling OnLister.
     */
    public void clean(){
        viewClear();
        longMode = false;
    }

    /**
     * Returns the live list that the view edits, not a copy.
     */
    public List<Integer> getCheckId() {
        return integers;
    }

    /**
     * Repaints a row from the stored picks; outside selection mode it leaves the background as it
     * is.
     */
    public void setViewState(View view, int position) {
        if(!longMode) return;
        setViewState(view, integers.contains(position));
    }
    public void setViewState(View view, boolean state) {
        if(state) view.setBackgroundColor(Color.argb(100, 0, 0, 0));
        else view.setBackgroundColor(Color.argb(0, 0, 0, 0));
    }

    private void viewClear() {
        for (View view : views) {
            setViewState(view, false);
        }
        integers.clear();
        views.clear();
    }


    public SelectListView(Context context) {
        super(context);
        init();
    }

    public SelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SelectListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        // Calls the superclass setters because this class overrides both, and its own versions
        // only store or ignore the listener.
        super.setOnItemClickListener(onItemClickListener);
        super.setOnItemLongClickListener(onItemLongClickListener);
    }

    @Override
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnItemLongClickListener(@Nullable OnItemLongClickListener listener) {
        //这个方法设置不了
    }
}
