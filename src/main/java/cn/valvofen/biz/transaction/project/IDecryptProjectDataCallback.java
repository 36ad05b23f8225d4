/*
 * Receives the single ProjectResult once project data decryption has finished.
 */
package cn.valvofen.biz.transaction.project;

import cn.valvofen.biz.transaction.model.ProjectResult;

public interface IDecryptProjectDataCallback {
    void onDecryptProjectDataCompleted(ProjectResult projectResult);
}
