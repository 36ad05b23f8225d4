/*
 * Holds the text fields read from the front of an ID card, with plain getters and setters and no
 * checks. toString prints every field quoted, in a fixed order of id, name, birthday, gender,
 * nation and address, which differs from the field order. A null field prints as 'null'.
 */
package cn.valvofen.lib.ocr.model;

import androidx.annotation.Keep;

@Keep
public class IdCardFrontInfo {
    /**
     * These fields are package-private, so classes in cn.valvofen.lib.ocr.model can set them
     * directly without the setters.
     */
    String address;
    String birthday;
    String gender;
    String id;
    String name;
    String nation;

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("IdCardFrontInfo{");
        sb.append("id='").append(id).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", birthday='").append(birthday).append('\'');
        sb.append(", gender='").append(gender).append('\'');
        sb.append(", nation='").append(nation).append('\'');
        sb.append(", address='").append(address).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
