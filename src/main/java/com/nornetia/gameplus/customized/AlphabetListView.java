/*
 * Lays out a ListView beside a fixed-width AlphabetView column. When a letter is touched, its row
 * is looked up in a map that the caller supplies, and the list jumps there with setSelection.
 * Callers provide the letters through AlphabetView.initList and the row map through
 * setAlphabetIndex. A touched letter that the map lacks changes nothing.
 */
package com.nornetia.gameplus.customized;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;

/**
 * A list with an index column on its right: touching a letter scrolls the list to the first row
 * that the index gives for it.
 */
public class AlphabetListView extends LinearLayout {

    public ListView listView;
    private AlphabetView alphabetView;
    /**
     * This map starts empty, so touches do nothing until setAlphabetIndex runs. The caller's map
     * is kept as given, not copied, so the caller's later edits to it take effect.
     */
    private HashMap<String, Integer> alphabetIndex = new HashMap<String, Integer>();

    public AlphabetListView(Context context) {
        this(context, null);
    }

    public AlphabetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        listView = new ListView(context);
        // A width of 0 with weight 1 lets the list fill whatever width the index column leaves.
        addView(listView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        alphabetView = new AlphabetView(context);
        // This is 24 dp in pixels, truncated rather than rounded, so density 3.0 gives 72 px.
        int width = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(alphabetView, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        alphabetView.setOnAlphabetTouchListener(new AlphabetView.OnAlphabetTouchListener() {
            @Override
            public void onAlphabetTouch(String alphabet) {
                Integer position = alphabetIndex.get(alphabet);
                if (position != null) {
                    setAlphabetListToPosition(position);
                }
            }
        });
    }

    public void setAlphabetIndex(HashMap<String, Integer> index) {
        alphabetIndex = index;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setAlphabetListToPosition(int position) {
        listView.setSelection(position);
    }

    public void setAlphabetViewVisibility(int visibility) {
        alphabetView.setVisibility(visibility);
    }
}
