package cn.valvofen.lib.contacts.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.sort.SortUtil;

/**
 * 类描述: 联系人数据
 */
@Keep
public class ContactsData {

    /**
     * 名称
     */
    private String name;
    /**
     * 电话，用来打电话
     */
    private String phoneNumber;

    private String pinyin;
    private String initial;

    /**
     * pinyin and initial are derived once, here, from name. The setters below never recompute
     * them, so changing name leaves both stale.
     */
    public ContactsData(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.pinyin = SortUtil.toPinyin(name);
        this.initial = getSortLetters(this.pinyin);
    }

    /**
     * Returns the upper-cased first letter of pinyin when it is A to Z, otherwise "#". For
     * example, "zhang" gives "Z", and both "" and "9abc" give "#".
     */
    private String getSortLetters(String pinyin) {
        String stringLetter = "#";
        if (pinyin.length() > 0) {
            String name = pinyin.substring(0, 1).toUpperCase();
            if (name.matches("[A-Z]")) {
                stringLetter = name.toUpperCase();
            }
        }
        return stringLetter;
    }

    /**
     * Gets initial.
     *
     * @return Value of initial.
     */
    public String getInitial() {
        return initial;
    }

    /**
     * Gets name.
     *
     * @return Value of name.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets phoneNumber.
     *
     * @return Value of phoneNumber.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * Sets new initial.
     *
     * @param initial New value of initial.
     */
    public void setInitial(String initial) {
        this.initial = initial;
    }

    /**
     * Sets new name.
     *
     * @param name New value of name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets new phoneNumber.
     *
     * @param phoneNumber New value of phoneNumber.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Set pinyin
     *
     * @param pinyin pinyin
     */
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    @Override
    public String toString() {
        return "ContactsData{" +
                "name='" + name + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", initial='" + initial + '\'' +
                '}';
    }
}
