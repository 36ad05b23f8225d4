/*
 * Lists four attribute resource ids for BlurLayout; each index constant gives an attribute's
 * position in that array, e.g. blk_fps is index 3.
 */
package blur;

public final class BlurStyleable {

    public static final int[] BlurLayout = {2130968680, 2130968681, 2130968682, 2130968683};

    public static final int BlurLayout_blk_blurRadius = 0;

    public static final int BlurLayout_blk_cornerRadius = 1;

    public static final int BlurLayout_blk_downscaleFactor = 2;

    public static final int BlurLayout_blk_fps = 3;


}
