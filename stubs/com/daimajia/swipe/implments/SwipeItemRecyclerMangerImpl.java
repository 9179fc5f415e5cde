// Stand-in for daimajia AndroidSwipeLayout's com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl (the library's
// spelling): remembers which positions are open so recycled rows show the right state, and keeps one row open at a time.
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class SwipeItemRecyclerMangerImpl {
    private final RecyclerSwipeAdapter<?> adapter;
    private final Set<Integer> openPositions = new HashSet<>();
    /** Bound rows that are closed when another row opens. */
    protected final Set<SwipeLayout> mShownLayouts = new HashSet<>();
    /** The position each row's layout is bound to now. */
    private final Map<SwipeLayout, Integer> positions = new WeakHashMap<>();

    public SwipeItemRecyclerMangerImpl(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public void bindView(View view, int position) {
        SwipeLayout layout = (SwipeLayout) view.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (!positions.containsKey(layout)) {
            layout.addSwipeListener(tracker);
        }
        positions.put(layout, position);
        mShownLayouts.add(layout);
        if (openPositions.contains(position)) {
            layout.open(false, false);
        } else {
            layout.close(false, false);
        }
    }

    public void removeShownLayouts(SwipeLayout layout) {
        mShownLayouts.remove(layout);
    }

    private final SwipeLayout.SwipeListener tracker = new SwipeLayout.SwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout swipeLayout) {
            for (SwipeLayout other : mShownLayouts) {
                if (other != swipeLayout) {
                    other.close(true, false);
                }
            }
        }

        @Override
        public void onOpen(SwipeLayout swipeLayout) {
            openPositions.clear();
            openPositions.add(positions.get(swipeLayout));
        }

        @Override
        public void onStartClose(SwipeLayout swipeLayout) {
            // the position counts as open until the surface is back
        }

        @Override
        public void onClose(SwipeLayout swipeLayout) {
            openPositions.remove(positions.get(swipeLayout));
        }

        @Override
        public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {
            // only the resting states matter here
        }

        @Override
        public void onHandRelease(SwipeLayout swipeLayout, float xvel, float yvel) {
            // the layout settles by itself and reports onOpen or onClose
        }
    };
}
