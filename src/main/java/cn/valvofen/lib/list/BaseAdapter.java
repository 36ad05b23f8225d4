/*
 * Generic RecyclerView adapter that hands layout choice and item building to a
 * RecyclerViewCallback. The callback maps each position to a layout resource id, which doubles as
 * the view type. onCreateViewHolder inflates that id and wraps it with an AdapterItem from the
 * callback, and onBindViewHolder passes the position's data to that item. The data list is held by
 * reference and swapped with setDatas.
 */
package cn.valvofen.lib.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    LayoutInflater mInflater;

    List<T> mDatas;

    RecyclerViewCallback mRecyclerCallback = null;

    public BaseAdapter(Context context,List<T> datas,RecyclerViewCallback callback) {

        mDatas = datas;
        mRecyclerCallback = callback;

        mInflater = LayoutInflater.from(context);

    }

    public T getItem(int postion){
        // An empty list yields null; otherwise the position goes straight to List.get without a
        // range check.
        return mDatas.isEmpty() ? null : mDatas.get(postion);
    }

    @Override
    public int getItemCount() {
        return mDatas.isEmpty() ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(mDatas.isEmpty()){
            return super.getItemViewType(position);
        }
        // The callback receives the adapter position here, and its return value is later inflated
        // as a layout id in onCreateViewHolder.
        return mRecyclerCallback.getTypeLayoutId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseVH vh = (BaseVH) holder;
        vh.item.setData(getItem(position),position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(viewType, parent, false);
        return new BaseVH(view, mRecyclerCallback.createItem(viewType));
    }

    public class BaseVH extends RecyclerView.ViewHolder{

        protected AdapterItem item;

        public BaseVH(View itemView,AdapterItem item) {
            super(itemView);
            this.item = item;
            // bindViews runs before setViews, so setViews can use the views that bindViews looked
            // up.
            item.bindViews(itemView);
            this.item.setViews();
        }

        public AdapterItem getItem() {
            return item;
        }
    }




    /**
     * 在{@link RecyclerView.Adapter#onCreateViewHolder(ViewGroup, int)}中被调用,
     * viewType 即布局id
     */
    public interface RecyclerViewCallback{
        int getTypeLayoutId(int viewType);

        AdapterItem createItem(int type);
    }


    public interface AdapterItem<T> {
        //绑定View
        void bindViews(View root);

        //设置View
        void setViews();

        //设置数据
        void setData(T data, int position);
    }

    public void setDatas(List<T> data){
        this.mDatas = data;
        notifyDataSetChanged();
    }
}
