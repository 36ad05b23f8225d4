/*
 * Callback for a project query by hash: it supplies a cancel check and receives the list of
 * results.
 */
package cn.valvofen.biz.transaction.project;

import cn.valvofen.biz.transaction.model.ProjectResult;

import java.util.List;

public interface IProjectCallback {
    boolean isCanceled();

    void onQueryProjectByHashCompleted(List<ProjectResult> valueList);
}
