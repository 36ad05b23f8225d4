package cn.valvofen.lib.widget.actionsheet;

/**
 * 底部选择菜单的一个选项.
 */
public class ActionItem {

    private final int id;

    private final String name;

    public ActionItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
