/*
 * Attaches a scroll listener to a RecyclerView that adds up vertical scroll deltas and passes the
 * running total to a callback on every scroll event. addScroll checks for a null view and then
 * hands off to addScrollListener. Each call registers a new listener whose counters start at zero.
 */
package cn.valvofen.lib.widget.recyclerview.listener;

import androidx.recyclerview.widget.RecyclerView;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

public class RecyclerScrollUtils {

    /**
     * Returns without doing anything when the view is null; the listener may be null and is
     * checked again on each event.
     */
    public static void addScroll(RecyclerView recyclerView, RecyclerScrollOffsetListener listener) {
        if (null != recyclerView) {
            addScrollListener(recyclerView, listener);
        }
    }

    public static void addScrollListener(RecyclerView recyclerView, final RecyclerScrollOffsetListener offsetListener) {
        if (null != recyclerView) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                // These counters belong to this one listener instance and are never reset, so they
                // measure distance from the position the list had when the listener was added.
                int overallXScroll = 0;
                int scrollY = 0;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    overallXScroll = overallXScroll + dx;
                    // For example, dy values of 30 and then -10 leave scrollY at 20, and 20 is the
                    // value reported.
                    scrollY = scrollY + dy;
                    LOG.info(Module.RECYCLERVIEW, "scrollY: " + scrollY);
                    recyclerView.computeVerticalScrollOffset();
                    if (null != offsetListener) {
                        offsetListener.onVerScrollOffset(scrollY);
                    }
                }
            });
        }
    }

    public interface RecyclerScrollOffsetListener {
        void onVerScrollOffset(int offset);
    }


}
