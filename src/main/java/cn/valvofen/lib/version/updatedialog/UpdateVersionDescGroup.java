/*
 * Creates list items for the description layout. Only the lib_version_item_desc id yields an
 * UpdateVersionDescItem, built with the group's activity and fragment; any other id returns null.
 */
package cn.valvofen.lib.version.updatedialog;

import cn.valvofen.lib.list.ZZBaseItemGroup;
import cn.valvofen.lib.list.ZZItem;

import app.res.LayoutRes;

public class UpdateVersionDescGroup extends ZZBaseItemGroup {

    public UpdateVersionDescGroup(int[][] itemIds) {
        super(itemIds);
    }

    @Override
    public ZZItem createItem(int itemId) {
        if (itemId == LayoutRes.lib_version_item_desc) {
            return new UpdateVersionDescItem(activity, fragment);
        }
        return null;
    }
}
