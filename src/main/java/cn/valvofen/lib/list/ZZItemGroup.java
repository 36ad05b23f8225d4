/*
 * Builds an item for a type and supplies its click listener.
 */
package cn.valvofen.lib.list;

public interface ZZItemGroup {

    ZZItem createItem(int type);

    ZZItemClickListener getItemClickListener();
}
