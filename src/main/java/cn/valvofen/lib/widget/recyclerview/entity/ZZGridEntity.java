/*
 * Base item entity for the custom grid. Each item carries a ZZGridOption that holds its type, its
 * column count and its computed frame. Static helpers search a list of such items by type.
 * fastjson skips the option when serializing, but it is written to a Parcel, so the Parcel
 * constructor reads it back as the only field.
 */
package cn.valvofen.lib.widget.recyclerview.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 自定义RecycleView item 的基础实体
 * <p>
 * 该类主要用来计算网格包含一行的列数和高度
 *
 */
public class ZZGridEntity implements Parcelable {
  @JSONField(serialize = false)
  public ZZGridOption option = new ZZGridOption();

  /**
   * T是ZZGridEntity子类的集合
   * 通过itemType 来获取该itemType最后出现的位置
   *
   * @param type 对应类型
   * @return 返回对应类型的位置，没有为-1
   */
  public static <T extends ZZGridEntity> int getTypePosByList(List<T> list, int type) {
    // Scans the whole list without stopping, so each later match overwrites typePos. For types [2,
    // 1, 2] and type 2 the result is 2. A null list or no match gives -1, and null elements are
    // skipped.
    int typePos = -1;
    if (list != null) {
      for (int pos = 0; pos < list.size(); pos++) {
        ZZGridEntity item = list.get(pos);
        if (item != null && item.option.getItemType() == type) {
          typePos = pos;
        }
      }
    }
    return typePos;
  }

  /**
   * T是ZZGridEntity子类的集合
   * 从结束位置向前查找该itemType的位置（不检查位置0）
   *
   * @param type   对应类型
   * @param endPos 结束位置 包括结束位置的元素
   * @return 返回对应类型的位置，没有为-1
   */
  public static <T extends ZZGridEntity> int getTypePosByListAndEndPos(List<T> list, int type, int endPos) {
    if (list != null) {
      // endPos must be below list.size(), because list.get is called on it before any check. A
      // negative endPos runs the loop zero times and returns -1.
      for (int pos = endPos; pos > 0; pos--) {
        ZZGridEntity item = list.get(pos);
        if (item != null && item.option.getItemType() == type) {
          return pos;
        }
      }
    }
    return -1;
  }

  /**
   * T是ZZGridEntity子类的集合
   * 从最后一个位置向前找（不检查位置0）
   *
   * @param list 集合
   * @param type 对应类型
   * @return 返回对应类型的位置，没有为-1
   */
  public static <T extends ZZGridEntity> int getTypePosByListAndEndPos(List<T> list, int type) {
    if (list != null) {
      // An empty list starts at -1 and a one-element list starts at 0, so both return -1 without
      // reading any element.
      for (int pos = list.size() - 1; pos > 0; pos--) {
        ZZGridEntity item = list.get(pos);
        if (item != null && item.option.getItemType() == type) {
          return pos;
        }
      }
    }
    return -1;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(this.option, flags);
  }

  public ZZGridEntity() {

  }

  protected ZZGridEntity(Parcel in) {
    this.option = in.readParcelable(ZZGridOption.class.getClassLoader());
  }

}
