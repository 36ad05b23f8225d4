package cn.valvofen.lib.photo.imageviewer;

/**
 * 图片点击监听器接口，用于外界监听
 */
public interface IImageItemClickListener {
	/**
	 * 图片被点击时的回调方法
	 */
	public void onItemClick();
}
