/*
 * Shows one VersionDesc in a list row. initView looks up the text view once, then bindData sets
 * its text from the entry for each position. setListener is empty, so rows get no click handling.
 */
package cn.valvofen.lib.version.updatedialog;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.list.ZZBaseItem;
import cn.valvofen.lib.version.model.VersionDesc;

import app.res.ViewIds;

public class UpdateVersionDescItem extends ZZBaseItem<VersionDesc> {
    public UpdateVersionDescItem(FragmentActivity activity, Fragment fragment) {
        super(activity, fragment);
    }

    private TextView libVersionItemDescTv;

    @Override
    public void initView(View itemView) {
        libVersionItemDescTv = (TextView) itemView.findViewById(ViewIds.lib_version_item_desc_tv);
    }

    @Override
    public void bindData(VersionDesc data, int position) {
        // initView must have run first; until then the text view field is null.
        libVersionItemDescTv.setText(data.getDesc());
    }

    @Override
    public void setListener() {

    }
}
