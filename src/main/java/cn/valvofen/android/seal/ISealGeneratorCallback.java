package cn.valvofen.android.seal;

/**
 * 签章生成回调
 */
public interface ISealGeneratorCallback {

    /**
     * 获取签章结果回调
     */
    void onActivitySealGeneratorComplete(boolean generateResult, String base64Seal);
}
