/*
 * RecyclerView adapter whose entities carry their own layout resource id, used as view type, plus
 * a background color resource and a column count. Each new view type is inflated and offered to
 * the item groups in order, and the first group that builds a ZZItem gets it wrapped in BaseVH.
 * Clicks on the row view come back through onClick using position and type tags written during
 * binding. Span sizing comes from the groups' column mappings, through a GridLayoutManager or a
 * StaggeredGridLayoutManager. The entity list is shared by reference and changed in place, and
 * onDestroy empties it and releases the groups.
 */
package cn.valvofen.lib.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.valvofen.lib.util.collections.CollectionsUtil;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.number.NumberUtils;
import cn.valvofen.lib.widget.recyclerview.adapter.RecycleListener;
import cn.valvofen.lib.widget.recyclerview.adapter.ZZAdapter;
import cn.valvofen.lib.widget.recyclerview.entity.ZZGridEntity;
import cn.valvofen.lib.widget.recyclerview.layoutmanager.ZZGridLayoutManager;

import app.res.ViewIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 基于 {@link ZZGridLayoutManager} 的包装类
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ZZBaseAdapter<T extends ZZGridEntity> extends ZZAdapter<T> implements RecycleListener, View.OnClickListener {
    protected final FragmentActivity activity;
    protected final Fragment fragment;
    private final ZZBaseItemGroup[] groups;
    private final LayoutInflater mInflater;

    //防止使用 staggergridLayoutManager 时布局错乱问题
    private boolean isStaaggerMixing;

    protected ZZItemClickListener itemClickListener = null;

    private List<T> mDatas;

    // Clicks go to the fragment or activity if it implements ZZItemClickListener, and every group
    // gets the same context. getColumnList and onCreateViewHolder loop over groups without a null
    // check, so building layout managers or holders needs a non-null array.
    public ZZBaseAdapter(FragmentActivity activity,Fragment fragment, List<T> itemList, ZZBaseItemGroup[] groups) {
        this.activity = activity;
        this.fragment = fragment;
        this.mDatas = itemList;
        this.groups = groups;
        mInflater = LayoutInflater.from(activity);
        initItemClickListener();
        injectionContext();
    }

    /**
     * 获取列数列表
     *
     * @param groups 组列表
     * @return 列数列表
     */
    private List<Integer> getColumnList(ZZBaseItemGroup[] groups) {
        // Index 0 of each row is skipped and every later entry is a column count; duplicates
        // collapse in the set, and list order follows HashSet iteration. Example: rows {1,2} and
        // {2,3,6} give the set {2,3,6}.
        Set<Integer> columnSet = new HashSet<>();
        for (ZZBaseItemGroup item : groups) {
            //获取维护的列数,比如第一维度为1列,则所有的长度化为该维度的N列
            //第一个整数为列数最大值,代表所有行数为该行的倍数,第二维开始为维护的需求
            for (int[] ints : item.getMaxColumnMapping()) {
                if (ints.length < 2) {
                    throw new RuntimeException("maxColumnMapping格式非法");
                }
                if (ints.length == 2) {
                    columnSet.add(ints[1]);
                } else {
                    for (int i = 1; i < ints.length; i++) {
                        columnSet.add(ints[i]);
                    }
                }
            }
        }
        List<Integer> columnList = new ArrayList<>();
        columnList.addAll(columnSet);
        return columnList;
    }

    private void initItemClickListener() {
        // A non-null fragment takes precedence: the activity is then never used as listener, even
        // if it implements the interface.
        if (fragment != null) {
            if (fragment instanceof ZZItemClickListener) {
                itemClickListener = (ZZItemClickListener) fragment;
            }
        } else if (activity instanceof ZZItemClickListener) {
            itemClickListener = (ZZItemClickListener) activity;
        }
    }

    private void injectionContext() {
        if (groups != null) {
            for (ZZBaseItemGroup item : groups) {
                item.injectionContext(activity, fragment);
            }
        }

    }

    /**
     * 防止使用 {@link StaggeredGridLayoutManager} 时布局错乱问题
     *
     * @param holder holder对象
     * @param entity 实体
     */
    private void setSatggerMixParams(RecyclerView.ViewHolder holder, T entity) {
        // Entities with a max column of 1 span the whole row in a staggered layout; other entities
        // are left unchanged.
        int columnSpan = entity.option.getMaxColumn();
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams && columnSpan == 1) {
            StaggeredGridLayoutManager.LayoutParams staggerParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            staggerParams.setFullSpan(true);
        }
    }

    // Adds without notifying, so the caller must notify; a null list, as after onDestroy, ignores
    // the call.
    public void addData(T entity) {
        if (mDatas != null) {
            mDatas.add(entity);
        }
    }

    public void addDataWithNotify(T entity) {
        if (mDatas != null) {
            mDatas.add(entity);
            notifyDataSetChanged();
        }
    }

    public List<T> getDataList() {
        // A blank list gives the shared immutable empty list, so callers must not add to the
        // result.
        return CollectionsUtil.isListBlank(mDatas) ? Collections.EMPTY_LIST : mDatas;
    }

    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        T entity = getItem(position);
        int viewType;
        if (entity != null) {
            viewType = entity.option.getItemType(); //这里的ZZItemType代替了viewType的功能
            // A zero type is only logged, twice with the entity and the whole list, and is still
            // returned, reaching onCreateViewHolder as is.
            if (viewType == 0) {
                String msg = "position:" + position + ",entity:" + entity.toString();
                LOG.crashlog("没有找到position对应的Type", msg);
                msg = "list:" + (mDatas != null ? mDatas.toString() : "null");
                LOG.crashlog("没有找到position对应的Type", msg);
            }
            return viewType;
        } else {
            // A null entity falls back to RecyclerView's default view type of 0.
            return super.getItemViewType(position);
        }
    }

    public GridLayoutManager getLayoutManager() {
        return getLayoutManager(RecyclerView.VERTICAL);
    }

    public StaggeredGridLayoutManager getStaggeredGridLM(int spanCount) {
        // Once set, the flag stays true for this adapter, and every later bind applies full-span
        // params to single-column entities.
        isStaaggerMixing = true;
        StaggeredGridLayoutManager staggeredLM = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        staggeredLM.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        return staggeredLM;
    }

    public GridLayoutManager getZZLayoutManager() {
        // Unlike getLayoutManager, the span size here is the entity's max column value itself, not
        // the span count divided by it.
        List<Integer> columnList = getColumnList(groups);
        return ZZGridLayoutManager.getInstance(activity, columnList, new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mDatas == null ? 0 : mDatas.get(position).option.getMaxColumn();
            }
        }, ZZBaseAdapter.this);
    }

    public void insertData(T entity, int position) {
        // Insert accepts only existing positions, so a position equal to size is rejected and
        // appending goes through addData; nothing is notified.
        if (mDatas != null && position >= 0 && position < mDatas.size()) {
            mDatas.add(position, entity);
        }
    }

    public void insertDataWithNotify(T entity, int position) {
        if (mDatas != null && position >= 0 && position < mDatas.size()) {
            mDatas.add(position, entity);
            notifyItemInserted(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseVH mHolder = (BaseVH) holder;
        T entity = getItem(position);
        // Position and type are stored as keyed tags so onClick can read them back from the
        // clicked row view.
        mHolder.itemView.setTag(ViewIds.id_item_position, position);
        mHolder.itemView.setTag(ViewIds.id_item_type, getItemViewType(position));
        int bgColor = entity.option.getBgColor();

        if (isStaaggerMixing) {
            setSatggerMixParams(holder, entity);
        }
        // bgColor is a resource id; only positive ids are applied, otherwise the background is
        // left as it is.
        if (bgColor > 0) {
            mHolder.itemView.setBackgroundResource(bgColor); //实际上并没有判断colors 文件下的color 而是在判断color资源不为0
        }
        // item is null when no group built one for this view type, and then no data is bound.
        if (mHolder.item != null) {
            mHolder.item.bindData(entity, position);
        }
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // These tags come from onBindViewHolder; the row view's own id is passed as the id
            // argument.
            int position = (int) v.getTag(ViewIds.id_item_position);
            int itemType = (int) v.getTag(ViewIds.id_item_type);
            itemClickListener.onItemClickListener(position, itemType, v.getId(), v);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            LOG.warning("viewType 值为0,请检查model 是否正确设置了viewType");
        }
        View view = mInflater.inflate(viewType, parent, false);
        ZZItem item = null;
        // Groups are asked in array order and the first non-null item wins, so two groups that
        // handle the same type resolve to the earlier one. The row gets this adapter as click
        // listener only when an item is found.
        for (ZZBaseItemGroup group : groups) {
            item = group.createItem(viewType);
            if (item != null) {
                item.setItemClickListener(group.getItemClickListener());
                view.setOnClickListener(this);
                return new BaseVH(view, item);
            }
        }
        LOG.warning("没有找到viewType对应的AdapterItem");
        return new BaseVH(view, null);
    }

    @Override
    public void onDestroy() {
        if (mDatas != null) {
            // clear empties the caller's list too, as it is the same object; after nulling, the
            // count is zero and every add, insert and remove call does nothing.
            mDatas.clear();
            mDatas = null;
        }
        if (groups != null) {
            for (ZZBaseItemGroup group : groups) {
                if (group != null) {
                    // Each group's onDestroy drops its column mapping, so layout managers cannot
                    // be built from this adapter afterwards.
                    group.onDestroy();
                }
            }
        }
    }

    public void removeData(int position) {
        // Out-of-range positions are ignored, and no notification is sent.
        if (mDatas != null && position >= 0 && position < mDatas.size()) {
            mDatas.remove(position);
        }
    }

    public void removeDataWithNotify(int position) {
        if (mDatas != null && position >= 0 && position < mDatas.size()) {
            mDatas.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setCustomItemClickListener(ZZItemClickListener listener) {
        // Holders already created keep the listener copied into their item in onCreateViewHolder;
        // only items created later get the new group listener.
        itemClickListener = listener;
        if (groups != null) {
            for (ZZBaseItemGroup group : groups) {
                group.setCustomItemClickListener(listener);
            }
        }
    }

    public void setDatas(List<T> data) {
        // The list is kept by reference, not copied, and the whole list is redrawn.
        this.mDatas = data;
        notifyDataSetChanged();
    }

    public static class BaseVH extends RecyclerView.ViewHolder {
        protected ZZItem item;

        public BaseVH(View itemView, ZZItem item) {
            super(itemView);
            this.item = item;
            // Views are set up before the attach listener and setListener, so listeners can use
            // them. A view type that no group knows has no item and stays unbound.
            if (item != null) {
                this.item.initView(itemView);
                itemView.addOnAttachStateChangeListener(item);
                this.item.setListener();
            }
        }

        public ZZItem getItem() {
            return item;
        }
    }

    @Override
    public T getItem(int postion) {
        // Bounds are checked here, and an invalid position gives null.
        return mDatas != null && postion >= 0 && postion < mDatas.size() ? mDatas.get(postion) : null;
    }

    public GridLayoutManager getLayoutManager(int orientation) {
        List<Integer> columnList = getColumnList(groups);
        // Span count starts at 1 and is replaced by NumberUtils.nlcm over the column list when
        // that list has entries.
        int spancount = 1;
        if (columnList.size() > 0) {
            spancount = NumberUtils.nlcm(columnList, columnList.size());
            LOG.info(String.format("最小公倍数:%s", spancount));
        }
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, spancount);
        gridLayoutManager.setOrientation(orientation);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each entity spans the span count divided by its max column, with integer
                // division. Example: with a span count of 6, max column 3 gives 2 cells, so three
                // such items share a row. An empty list or a position past the end spans 1.
                return CollectionsUtil.isNotEmpty(mDatas) && position < mDatas.size() ? gridLayoutManager.getSpanCount() / mDatas.get(position).option.getMaxColumn() : 1;
            }
        });

        return gridLayoutManager;
    }

    public void addData(List<T> data) {
        if (mDatas != null) {
            // Appends without notifying, so the caller must notify.
            mDatas.addAll(data);
        }
    }

    public void addData(List<T> data, int index) {
        if (mDatas != null) {
            // The index must lie within 0 to size, as List.addAll throws otherwise; no
            // notification is sent.
            mDatas.addAll(index, data);
        }
    }
}
