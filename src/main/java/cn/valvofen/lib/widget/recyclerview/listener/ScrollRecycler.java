/*
 * Turns raw RecyclerView scroll events into direction and edge callbacks. A drag arms two distance
 * counters, and scroll deltas are added to them. Up or down callbacks fire only after
 * MIN_SCROLL_DISTANCE pixels build up in that direction. When the list goes idle, the counters are
 * cleared and the top and bottom edges are checked. Every state change is also forwarded unchanged
 * through onStateChanged.
 */
package cn.valvofen.lib.widget.recyclerview.listener;

import androidx.recyclerview.widget.RecyclerView;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

public class ScrollRecycler {

    //最小滚动距离
    public static final int MIN_SCROLL_DISTANCE = 20;

    /**
     * 联动滚动监听
     */
    public static void setOnScrollCallback(RecyclerView recyclerView, OnScrollCallback callback) {
        // With no callback or no view, no listener is added and nothing is reported.
        if (null == callback || null == recyclerView) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The top offset collects negative dy values and the bottom offset collects positive
            // ones; both live only in this listener.
            int scrollTopOffset = 0;
            int scrollBottomOffset = 0;

            boolean isScrollTop = false;
            boolean isScrollBottom = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                callback.onStateChanged(recyclerView, newState);
                // 滑动停止，复原状态
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LOG.info(Module.RECYCLERVIEW, "SCROLL_STATE_IDLE--------");
                    isScrollTop = false;
                    isScrollBottom = false;
                    scrollBottomOffset = 0;
                    scrollTopOffset = 0;
                    // 滑动到底部
                    if (!recyclerView.canScrollVertically(1)) {
                        callback.onScrollToBottom();
                    }
                    // 滑动到顶部
                    if (!recyclerView.canScrollVertically(-1)) {
                        callback.onScrollToTop();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    LOG.info(Module.RECYCLERVIEW, "SCROLL_STATE_DRAGGING");
                    // Only a user drag arms the counters. Settling after a drag keeps them armed,
                    // because only idle resets them. A scroll that never passes through dragging
                    // leaves both offsets at 0, so no up or down callback fires for it.
                    isScrollTop = true;
                    isScrollBottom = true;

                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    LOG.info(Module.RECYCLERVIEW, "SCROLL_STATE_SETTLING");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dy>0 向下滑动
                if (dy > 0) {
                    if (isScrollBottom) {
                        scrollBottomOffset += dy;
                    }
                    //滑动距离小于20的时候，不回调
                    if (Math.abs(scrollBottomOffset) >= MIN_SCROLL_DISTANCE) {
                        callback.onScrollDown(recyclerView, dy);
                    }
                } else if (dy < 0) {  //向上滑动
                    if (isScrollTop) {
                        scrollTopOffset += dy;
                    }
                    // The top offset is negative, so its absolute value is compared with the
                    // threshold.
                    if (Math.abs(scrollTopOffset) >= MIN_SCROLL_DISTANCE) {
                        callback.onScrollUp(recyclerView, dy);
                    }
                }
            }
        });
    }

    public interface OnScrollCallback {
        void onStateChanged(RecyclerView recyclerView, int newState);

        void onScrollDown(RecyclerView recyclerView, int dy);

        void onScrollUp(RecyclerView recyclerView, int dy);

        void onScrollToBottom();

        void onScrollToTop();
    }
}
