/*
 * Holds per-item grid parameters that the layout manager both reads and fills in. The caller sets
 * the type and column count. Measurement stores the item's height, width, margin and frame back
 * into the same object, so later layouts reuse them. The first group of setters return this for
 * chaining, while the decoration setters return nothing. Fields go to and come from a Parcel in
 * one fixed order.
 */
package cn.valvofen.lib.widget.recyclerview.entity;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

public class ZZGridOption implements Parcelable {
  /***********************主要设置参数*************************/
  //item itemType 区分方式
  private int itemType;
  //异构itemType 区分方式
  private int diffItemType;
  //网格包含一行的列数
  private int maxColumn = 1;
  //上边界
  private int topEdge;
  //下边界
  private int bottomEdge;
  //item frame position
  private Rect frame;
  //item 高度
  private int height;
  //item 宽度
  private int width;
  //item 外间距
  private Rect margin;
  //左右margin 扣除
  private int horizontalMargin;
  /***********************主要设置参数*************************/


  /*************************装饰**************************/
  //颜色
  private int color;
  //背景色
  private int bgColor;
  /**
   * Gravity starts at Gravity.NO_GRAVITY, and the four decoration margins start at -1, the same
   * value as NONE, rather than 0.
   */
  private int gravity = Gravity.NO_GRAVITY;
  //装饰性底部margin
  private int decorationBottomMargin = -1;
  //装饰性顶部margin
  private int decorationTopMargin = -1;
  //装饰性左部margin
  private int decorationLefMargin = -1;
  //装饰性右部margin
  private int decorationRightMargin = -1;
  /*************************装饰**************************/


  /*************************使用RecyclerView防止复用*************************/

  //页面item.xml
  private int childLayout;
  //所有item个数
  private int allItemCount;
  //当前item的位置
  private int curItemPos;
  /*************************使用RecyclerView防止复用*************************/

  public ZZGridOption() {
  }

  public static final int NONE = -1;

  /**
   * The type is combined with maxColumn to form the key of the layout manager's shared height
   * cache, so items that share both values share one measured height.
   */
  public ZZGridOption itemType(int itemType) {
    this.itemType = itemType;
    return this;
  }

  public ZZGridOption diffItemType(int diffItemType) {
    this.diffItemType = diffItemType;
    return this;
  }

  /**
   * Defaults to 1. A value above 1 makes the layout manager cache the first measured height under
   * the type-and-column key instead of measuring each item.
   */
  public ZZGridOption maxColumn(int maxColumn) {
    this.maxColumn = maxColumn;
    return this;
  }

  public ZZGridOption topEdge(int topEdge) {
    this.topEdge = topEdge;
    return this;
  }

  public ZZGridOption bottomEdge(int bottomEdge) {
    this.bottomEdge = bottomEdge;
    return this;
  }

  /**
   * The layout manager creates this Rect lazily and then updates it in place on each full layout,
   * so a caller holding a reference sees it change. Its coordinates are in content space and are
   * not offset by scrolling.
   */
  public ZZGridOption frame(Rect frame) {
    this.frame = frame;
    return this;
  }

  /**
   * Zero means not yet measured. The layout manager then measures the view once and stores the
   * height here, and it uses any non-zero value as it is without measuring again.
   */
  public ZZGridOption height(int height) {
    this.height = height;
    return this;
  }

  /**
   * Zero likewise means unknown. The layout manager then stores the available width divided by the
   * span size, for example 1080 / 3 = 360, and keeps that value even if the width changes later.
   */
  public ZZGridOption width(int width) {
    this.width = width;
    return this;
  }

  /**
   * Set from the measured view's RecyclerView.LayoutParams margins; until then it is null.
   */
  public ZZGridOption margin(Rect margin) {
    this.margin = margin;
    return this;
  }

  public ZZGridOption horizontalMargin(int horizontalMargin) {
    this.horizontalMargin = horizontalMargin;
    return this;
  }

  public ZZGridOption childLayout(int childLayout) {
    this.childLayout = childLayout;
    return this;
  }

  public ZZGridOption allItemCount(int allItemCount) {
    this.allItemCount = allItemCount;
    return this;
  }

  public ZZGridOption curItemPos(int curItemPos) {
    this.curItemPos = curItemPos;
    return this;
  }

  public int getItemType() {
    return itemType;
  }

  public int getDiffItemType() {
    return diffItemType;
  }

  public int getMaxColumn() {
    return maxColumn;
  }

  /**
   * The decoration values use plain void setters, so they cannot be chained with the builder-style
   * methods above.
   */
  public void setColor(int color) {
    this.color = color;
  }

  public void setBgColor(int bgColor) {
    this.bgColor = bgColor;
  }

  public void setGravity(int gravity) {
    this.gravity = gravity;
  }

  public void setDecorationBottomMargin(int decorationBottomMargin) {
    this.decorationBottomMargin = decorationBottomMargin;
  }

  public void setDecorationTopMargin(int decorationTopMargin) {
    this.decorationTopMargin = decorationTopMargin;
  }

  public void setDecorationLefMargin(int decorationLefMargin) {
    this.decorationLefMargin = decorationLefMargin;
  }

  public void setDecorationRightMargin(int decorationRightMargin) {
    this.decorationRightMargin = decorationRightMargin;
  }

  public int getTopEdge() {
    return topEdge;
  }

  public int getBottomEdge() {
    return bottomEdge;
  }

  public Rect getFrame() {
    return frame;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public Rect getMargin() {
    return margin;
  }

  public int getHorizontalMargin() {
    return horizontalMargin;
  }

  public int getColor() {
    return color;
  }

  public int getBgColor() {
    return bgColor;
  }

  public int getGravity() {
    return gravity;
  }

  public int getDecorationBottomMargin() {
    return decorationBottomMargin;
  }

  public int getDecorationTopMargin() {
    return decorationTopMargin;
  }

  public int getDecorationLefMargin() {
    return decorationLefMargin;
  }

  public int getDecorationRightMargin() {
    return decorationRightMargin;
  }

  public int getChildLayout() {
    return childLayout;
  }

  public int getAllItemCount() {
    return allItemCount;
  }

  public int getCurItemPos() {
    return curItemPos;
  }

  @Override
  public String toString() {
    return "ZZGridOption{" +
      "itemType=" + itemType +
      ", diffItemType=" + diffItemType +
      ", maxColumn=" + maxColumn +
      ", topEdge=" + topEdge +
      ", bottomEdge=" + bottomEdge +
      ", frame=" + frame +
      ", height=" + height +
      ", width=" + width +
      ", margin=" + margin +
      ", horizontalMargin=" + horizontalMargin +
      ", color=" + color +
      ", bgColor=" + bgColor +
      ", gravity=" + gravity +
      ", decorationBottomMargin=" + decorationBottomMargin +
      ", decorationTopMargin=" + decorationTopMargin +
      ", decorationLefMargin=" + decorationLefMargin +
      ", decorationRightMargin=" + decorationRightMargin +
      ", childLayout=" + childLayout +
      ", allItemCount=" + allItemCount +
      ", curItemPos=" + curItemPos +
      '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order here must match the read order in the Parcel constructor field for field, so
    // a new field has to be added at the same place in both.
    dest.writeInt(this.itemType);
    dest.writeInt(this.maxColumn);
    dest.writeInt(this.topEdge);
    dest.writeInt(this.bottomEdge);
    // writeParcelable accepts null, so an unset frame or margin is restored as null.
    dest.writeParcelable(this.frame, flags);
    dest.writeInt(this.height);
    dest.writeInt(this.width);
    dest.writeParcelable(this.margin, flags);
    dest.writeInt(this.horizontalMargin);
    dest.writeInt(this.color);
    dest.writeInt(this.gravity);
    dest.writeInt(this.decorationBottomMargin);
    dest.writeInt(this.decorationTopMargin);
    dest.writeInt(this.decorationLefMargin);
    dest.writeInt(this.decorationRightMargin);
  }

  protected ZZGridOption(Parcel in) {
    this.itemType = in.readInt();
    this.maxColumn = in.readInt();
    this.topEdge = in.readInt();
    this.bottomEdge = in.readInt();
    this.frame = in.readParcelable(Rect.class.getClassLoader());
    this.height = in.readInt();
    this.width = in.readInt();
    this.margin = in.readParcelable(Rect.class.getClassLoader());
    this.horizontalMargin = in.readInt();
    this.color = in.readInt();
    this.gravity = in.readInt();
    this.decorationBottomMargin = in.readInt();
    this.decorationTopMargin = in.readInt();
    this.decorationLefMargin = in.readInt();
    this.decorationRightMargin = in.readInt();
  }

  /**
   * Parcelable requires this static CREATOR field; Parcel.readParcelable, as used in ZZGridEntity,
   * rebuilds an option through it.
   */
  public static final Parcelable.Creator<ZZGridOption> CREATOR = new Parcelable.Creator<ZZGridOption>() {
    @Override
    public ZZGridOption createFromParcel(Parcel source) {
      return new ZZGridOption(source);
    }

    @Override
    public ZZGridOption[] newArray(int size) {
      return new ZZGridOption[size];
    }
  };
}
