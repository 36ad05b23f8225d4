/*
 * Lays out items with differing column counts in a vertical grid. It computes every item's frame
 * up front and attaches only the views whose frames intersect the visible window. onLayoutChildren
 * walks all items, measures heights, divides the width by each span size and stores the frames in
 * each item's option. layoutItems then recycles attached views that left the window and attaches
 * newly visible ones. scrollVerticallyBy clamps and accumulates scrolledY, shifts the attached
 * children and reruns layoutItems, all through one lazily created State.
 */
package cn.valvofen.lib.widget.recyclerview.layoutmanager;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valvofen.lib.util.number.NumberUtils;
import cn.valvofen.lib.widget.recyclerview.adapter.ZZAdapter;
import cn.valvofen.lib.widget.recyclerview.entity.ZZGridEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义网格布局管理器 支持不同spanSize的异构类型item
 *
 * item数据通过ZZAdapter获取 item需继承ZZGridEntity 布局参数保存在其option中
 *
 * 实现思路：
 * 布局时，首先遍历所有Item,计算每个Item的位置，然后将屏幕内可见的Item添加到布局中。
 *
 * 计算itemFrame时，累加计算自身的宽高，给下一个元素确定分配位置。
 *
 * 滚动时累加偏移量，移除屏幕外的元素，添加屏幕内还未添加的元素。
 *
 */
public class ZZGridLayoutManager<T extends ZZGridEntity> extends GridLayoutManager {
  private static final boolean DEBUG = false;

  //保存itemList请使用ZZAdapter来操作
  private ZZAdapter<T> adapter;
  /**
   * Reach this through getState(), which creates it on first use. getItemHeight reads the field
   * directly and relies on onLayoutChildren having called getState() before it.
   */
  private State state;
  /**
   * lastItemCount, lastHorizontalSpace and oldFirstChildFrame together let onLayoutChildren skip a
   * full relayout when nothing relevant changed.
   */
  private int lastItemCount = 0;
  private int lastHorizontalSpace = 0;
  private Rect oldFirstChildFrame = null;


  /**
   * The visible window in content coordinates. For scrolledY 500 and a space 1000 pixels high it
   * spans 500 to 1500 vertically, and it is compared against frames stored without the scroll
   * offset.
   */
  private Rect getDisplayFrame() {
    return new Rect(getState().scrolledX, getState().scrolledY, getState().scrolledX + getHorizontalSpace(), getState().scrolledY + getVerticalSpace());
  }

  /**
   * Without an adapter every item is null. Callers then measure the view each time and use a Rect
   * that is not stored anywhere.
   */
  private ZZGridEntity getItem(int position) {
    if (adapter != null) {
      return adapter.getItem(position);
    }
    return null;
  }

  private int getHorizontalSpace() {
    return getWidth() - getPaddingRight() - getPaddingLeft();
  }

  private int getVerticalSpace() {
    return getHeight() - getPaddingBottom() - getPaddingTop();
  }

  /**
   * Returns the option's own Rect, creating and storing one on first use, so the set call in
   * onLayoutChildren writes the frame straight into the item.
   */
  private Rect getItemFrame(ZZGridEntity item) {
    Rect frame = item != null ? item.option.getFrame() : null;
    if (frame == null) {
      frame = new Rect();
      if (item != null) {
        item.option.frame(frame);
      }
    }
    return frame;
  }


  /**
   * 获取item高度
   */
  private int getItemHeight(RecyclerView.Recycler recycler, int position, ZZGridEntity item) {
    int height = item != null ? item.option.getHeight() : 0;
    if (height == 0) {
      //用于获取记录的key
      String key = null;
      //当前item含有多列
      if (item != null && item.option.getMaxColumn() > 1) {
        //获取key
        key = String.format("%s_%s", item.option.getItemType(), item.option.getMaxColumn());
        Integer storyHeight = state.itemKey2Height.get(key);
        //获取记录的高度
        if (storyHeight != null) {
          height = storyHeight;
          Rect margin = state.itemKey2Margin.get(key);
          //设置margin
          if (margin != null) {
            height += margin.top + margin.bottom;
          }
        }
      }
      //当是一列或者从记录中取不到数据
      if (height == 0) {
        //加载view
        View view = recycler.getViewForPosition(position);
        // The view is added only so it can be measured with decorations, and it is recycled right
        // away. Its height stays in the option, so later layouts skip this step.
        addView(view);
        //测量view
        measureChildWithMargins(view, 0, 0);
        //拿到高度
        int viewHeight = getDecoratedMeasuredHeight(view);
        //设置外间距
        if (item != null) {
          setItemMarinRect(item, view);
        }
        //移除view回收
        removeAndRecycleView(view, recycler);
        //设置高度
        if (item != null) {
          item.option.height(viewHeight);
          if (key != null) {
            //设置一类item高度记录
            state.itemKey2Height.put(key, viewHeight);
            //设置一类item的外边距记录
            state.itemKey2Margin.put(key, item.option.getMargin());
          }
        }
        //高度加上上下外间距
        height = item != null ? viewHeight + item.option.getMargin().top + item.option.getMargin().bottom : viewHeight;
      }
    }
    return height;
  }

  /**
   * 获取Item宽度
   */
  private int getItemWidth(ZZGridEntity item, int horizontalSpace, int spanSize) {
    int width = item != null ? item.option.getWidth() : 0;
    if (width == 0) {
      // Integer division: with 1080 pixels and span size 3 each item is 360 wide. A span size of 0
      // from the lookup throws ArithmeticException.
      width = horizontalSpace / spanSize;
      if (item != null) {
        item.option.width(width);
      }
    }
    return width;
  }

  private int getSpanSize(int position) {
    return getSpanSizeLookup().getSpanSize(position);
  }

  /**
   * 拿到RecycleView 显示的第一个item
   */
  private Rect getFirstChildViewFrame() {
    if (getChildCount() > 0) {
      View firstVisibleChild = getChildAt(0);
      if (firstVisibleChild != null) {
        Rect firstChildFrame = new Rect();
        firstChildFrame.left = getDecoratedLeft(firstVisibleChild);
        firstChildFrame.top = getDecoratedTop(firstVisibleChild);
        firstChildFrame.right = getDecoratedRight(firstVisibleChild);
        firstChildFrame.bottom = getDecoratedBottom(firstVisibleChild);
        return firstChildFrame;
      }
    }
    return null;
  }

  /**
   * 移除屏幕外的item，添加屏幕内的item，并记录第一个child的位置
   */
  private void layoutItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
    if (state.isPreLayout()) {
      return;
    }
    Rect displayFrame = getDisplayFrame();
    removeItemViewOffScreen(recycler, displayFrame);
    addItemViewOnScreen(recycler, displayFrame);

    oldFirstChildFrame = getFirstChildViewFrame();
  }

  //移除不需要显示的item
  private void removeItemViewOffScreen(RecyclerView.Recycler recycler, Rect displayFrame) {
    // Children are walked from the last index down because removeAndRecycleView shifts the indices
    // of the children after the removed one.
    Rect itemFrame = new Rect();
    int childCount = getChildCount();
    for (int i = childCount - 1; i >= 0; i--) {
      View child = getChildAt(i);
      if (child != null) {
        int position = getPosition(child);
        itemFrame.left = getDecoratedLeft(child);//考虑装饰和偏移量的
        itemFrame.top = getDecoratedTop(child);
        itemFrame.right = getDecoratedRight(child);
        itemFrame.bottom = getDecoratedBottom(child);
        // Decorated bounds are in screen coordinates, so adding the scroll offset puts them in the
        // same content space as displayFrame.
        itemFrame.offset(getState().scrolledX, getState().scrolledY);
        if (!Rect.intersects(displayFrame, itemFrame)) {//如果不在屏幕范围内
          // Clearing the flag lets addItemViewOnScreen attach this position again once it scrolls
          // back into view.
          getState().itemsAttached.put(position, false);
          removeAndRecycleView(child, recycler);
        }
      }
    }
  }

  //添加屏幕上的item
  private void addItemViewOnScreen(RecyclerView.Recycler recycler, Rect displayFrame) {
    int count = getItemCount();
    // Every position is checked on each call, so the cost grows with the item count rather than
    // with the number of visible items.
    for (int position = 0; position < count; position++) {
      ZZGridEntity child = getItem(position);
      Rect itemFrame = child != null ? child.option.getFrame() : null;
      if (itemFrame == null) {
        continue;
      }
      if (!Rect.intersects(displayFrame, itemFrame)) continue;//如果不在屏幕范围内
      Boolean isAttached = getState().itemsAttached.get(position);
      // SparseBooleanArray.get returns false for positions never recorded, so the autoboxed value
      // here is not null.
      if (isAttached) continue;//已经显示
      View view = recycler.getViewForPosition(position);
      measureChildWithMargins(view, 0, 0);
      addView(view);
      // Subtracting the scroll offset turns the stored content frame back into screen coordinates,
      // and the layout margins shrink it inward. For frame top 1200, scrolledY 500 and topMargin
      // 10, the view's top is 710.
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
      //由于是通过addView加入到RecycleView的 所以需要自己去摆放位置
      layoutDecorated(view, itemFrame.left + params.leftMargin - getState().scrolledX, itemFrame.top + params.topMargin - getState().scrolledY, itemFrame.right - params.rightMargin - getState().scrolledX, itemFrame.bottom - params.bottomMargin - getState().scrolledY);
      getState().itemsAttached.put(position, true);
    }
  }


  //设置view外间距
  private int setItemMarinRect(ZZGridEntity itemEntity, View view) {
    // Returns the left margin, which the caller here ignores. The full margin Rect is stored in
    // the option for the margin arithmetic in getItemHeight.
    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
    int left = lp.leftMargin;
    Rect margin = new Rect(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
    itemEntity.option.margin(margin);
    return left;
  }


  public State getState() {
    if (state == null) {
      state = new State();
    }
    return state;
  }


  /**
   * 设置可不可以滚动
   */
  public ZZGridLayoutManager setCanScrollHorizontal(boolean canScrollHorizontal) {
    getState().canScrollHorizontal = canScrollHorizontal;
    return this;
  }

  public ZZGridLayoutManager setCanScrollVertical(boolean canScrollVertical) {
    getState().canScrollVertical = canScrollVertical;
    return this;
  }

  public boolean getCanScrollHorizontal() {
    return getState().canScrollHorizontal;
  }

  public boolean getCanScrollVertical() {
    return getState().canScrollVertical;
  }

  public int getVerticalScrollOffset() {
    return getState().scrolledY;
  }

  /**
   * @see GridLayoutManager#GridLayoutManager(Context, int)
   */
  public ZZGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }

  /**
   * @see GridLayoutManager#GridLayoutManager(Context, AttributeSet, int, int)
   */
  public ZZGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * 以各类item列数的最小公倍数作为spanCount创建实例
   */
  public static ZZGridLayoutManager getInstance(Context context, List<Integer> maxColumnList, GridLayoutManager.SpanSizeLookup spanSizeLookup) {
    // An empty list gives a spanCount of 1 without calling NumberUtils.nlcm.
    int maxColumn = maxColumnList.size() > 0 ? NumberUtils.nlcm(maxColumnList, maxColumnList.size()) : 1;
    ZZGridLayoutManager zzCustomLayoutManager = new ZZGridLayoutManager(context, maxColumn);
    zzCustomLayoutManager.setSpanSizeLookup(spanSizeLookup);
    return zzCustomLayoutManager;
  }

  /**
   * 以各类item列数的最小公倍数作为spanCount创建实例
   */
  public static <T extends ZZGridEntity> ZZGridLayoutManager getInstance(Context context, List<Integer> maxColumnList, GridLayoutManager.SpanSizeLookup spanSizeLookup, ZZAdapter<T> adapter) {
    int maxColumn = maxColumnList.size() > 0 ? NumberUtils.nlcm(maxColumnList, maxColumnList.size()) : 1;
    ZZGridLayoutManager<T> zzCustomLayoutManager = new ZZGridLayoutManager<T>(context, maxColumn, adapter);
    zzCustomLayoutManager.setSpanSizeLookup(spanSizeLookup);
    return zzCustomLayoutManager;
  }

  public ZZGridLayoutManager(Context context, int spanCount, ZZAdapter<T> adapter) {
    super(context, spanCount);
    this.adapter = adapter;
  }

  @Override
  public boolean canScrollVertically() {
    return getState().canScrollVertical;
  }

  @Override
  public boolean canScrollHorizontally() {
    return false;
  }


  @Override
  public int computeVerticalScrollOffset(RecyclerView.State state) {
    return getState().scrolledY;
  }

  @Override
  public RecyclerView.LayoutParams generateDefaultLayoutParams() {
    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
    super.onAdapterChanged(oldAdapter, newAdapter);
  }

  //布局时，
  // 首先遍历所有Item,计算每个Item的位置，
  // 然后将屏幕内可见的Item添加到布局中
  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    int itemCount = getItemCount();
    // With no items all views are scrapped, and the stored State is left as it is.
    if (itemCount == 0) {
      detachAndScrapAttachedViews(recycler);
      return;
    }
    if (state.isPreLayout()) {
      return;
    }
    // item个数、数据和宽度未变且第一个child位置未变时不需要重新布局
    if (itemCount == lastItemCount && oldFirstChildFrame != null && !state.didStructureChange()
        && getHorizontalSpace() == lastHorizontalSpace) {
      // The cheap path applies only when the count, structure and width are unchanged and the
      // first attached child still sits where layoutItems last saw it. Otherwise every frame is
      // recomputed.
      Rect firstChildFrame = getFirstChildViewFrame();
      if (firstChildFrame != null && firstChildFrame.equals(oldFirstChildFrame)) {
        return;
      }
    }
    lastItemCount = itemCount;
    detachAndScrapAttachedViews(recycler);
    //重置内容宽高
    getState().contentWidth = 0;
    getState().contentHeight = 0;
    int childTop = 0;
    int childLeft = 0;
    //获取行高
    int totalRowHeight = 0;
    //可用横向布局宽度
    int horizontalSpace = getHorizontalSpace();
    lastHorizontalSpace = horizontalSpace;
    // Example with 1080 pixels and span sizes 1, 3, 3, 3, 3. Item 0 is full width at top 0. Item 1
    // starts a new row because its span size differs, and items 1 to 3 sit at left 0, 360 and 720.
    // Item 4 finds 0 pixels left, so it wraps and starts the third row.
    for (int position = 0; position < itemCount; position++) {
      ZZGridEntity item = getItem(position);
      int spanSize = getSpanSize(position);
      //Item高度
      int itemHeight = getItemHeight(recycler, position, item);
      //Item宽度
      int itemWidth = getItemWidth(item, horizontalSpace, spanSize);
      //获取frame
      Rect itemFrame = getItemFrame(item);
      //上一个item的spanSize
      int lastSpanSize = position > 0 ? getSpanSize(position - 1) : 0;
      //如果超过了屏幕右侧或spanSize变化，则进入下一行处理
      if (horizontalSpace - childLeft < itemWidth || lastSpanSize != spanSize) {
        childLeft = 0;
        // A row's height is that of its tallest item, so the next row starts below that item even
        // when its neighbours are shorter.
        childTop += totalRowHeight;//累加布局过的item高度
        getState().contentHeight += totalRowHeight;
        totalRowHeight = 0;//移到下行,行高设为0
      }
      //设置item位置
      itemFrame.set(childLeft, childTop, childLeft + itemWidth, childTop + itemHeight);
      //第一次测量时候设置为未添加
      getState().itemsAttached.put(position, false);
      //获取最大高度，作为下行的起点
      totalRowHeight = itemHeight > totalRowHeight ? itemHeight : totalRowHeight;
      //如果没能超过屏幕右侧，那么横向位移
      childLeft = horizontalSpace - childLeft < itemWidth ? childLeft : childLeft + itemWidth;
      //最后一个item 高度累加
      if (position == itemCount - 1) {
        getState().contentHeight += totalRowHeight;
      }
    }
    // Content is never shorter than the viewport, so contentHeight minus the vertical space is
    // never negative and serves as the maximum scroll.
    getState().contentHeight = Math.max(getState().contentHeight, getVerticalSpace());
    if (getState().contentHeight == getVerticalSpace()) {
      getState().scrolledY = 0;
    }
    // After the data shrinks, scrolledY is pulled back into range. For contentHeight 2000, a 1500
    // viewport and scrolledY 800, it becomes 500.
    if (getState().scrolledY > getState().contentHeight - getVerticalSpace()) {
      getState().scrolledY = getState().contentHeight - getVerticalSpace();
    }
    // Passes the RecyclerView.State parameter, which shadows the field of the same name inside
    // this method.
    layoutItems(recycler, state);
  }

  @Override
  public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
    return super.scrollHorizontallyBy(dx, recycler, state);
  }

  //累加偏移量
  //滚动时更新显示的item
  @Override
  public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
    int childCount = getChildCount();
    if (childCount == 0) {
      return 0;
    }
    int travel = 0;
    // Example: with scrolledY 100 and dy -150, travel is -100 and lands exactly at the top. With
    // contentHeight 3000, a 1000 viewport, scrolledY 1900 and dy 300, travel is 100.
    if (getState().scrolledY + dy < 0) {//小于0 防止溢出头部，滑到顶部
      travel = -getState().scrolledY;
    } else if (getState().scrolledY + dy > getState().contentHeight - getVerticalSpace()) {//防止溢出底部，滑到底部
      travel = getState().contentHeight - getVerticalSpace() - getState().scrolledY;
    } else {//正常滑动
      travel = dy;
    }
    if (travel == 0) {
      return 0;
    }
    //累加偏移量
    getState().scrolledY = getState().scrolledY + travel;
    //竖直偏移
    offsetChildrenVertical(-travel);

    // Children are shifted first, so their screen bounds already reflect the new offset when
    // layoutItems tests them against the window.
    layoutItems(recycler, state);//刷新item
    // Returning a value smaller in size than dy tells RecyclerView that the scroll reached an
    // edge.
    return travel;
  }

  /**
   * One instance holds all mutable layout data for this manager. getItemHeight fills the two
   * caches and nothing here clears them, so a type keeps its first measured height.
   */
  static class State {
    //记录Item是否出现过屏幕且还没有回收。true表示出现过屏幕上，并且还没被回收
    SparseBooleanArray itemsAttached;
    //指定上下左右移动的距离
    int scrolledX;
    int scrolledY;
    //实测出item的总宽和高 不是屏幕宽高
    int contentWidth;
    int contentHeight;
    //是否可以上下左右移动
    boolean canScrollHorizontal;
    boolean canScrollVertical;

    public State() {
      itemsAttached = new SparseBooleanArray();
      itemKey2Height = new HashMap<>();
      itemKey2Margin = new HashMap<>();
      scrolledX = 0;
      scrolledY = 0;
      contentWidth = 0;
      contentHeight = 0;
      canScrollHorizontal = true;
      canScrollVertical = true;
    }

    //记录指定的一类item的高度
    Map<String, Integer> itemKey2Height;
    //记录指定的一类item的外边距
    Map<String, Rect> itemKey2Margin;
  }
}
