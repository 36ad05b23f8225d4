/*
 * Carries the outcome of fetching project data: a success flag, an error message and an optional
 * payload, each set independently through the constructors or setters.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;

/**
 * @Package: cn.valvofen.biz.transaction.model
 * @ClassName: ProjectResult
 * @Description: 获取标段结果
 */
@Keep
public class ProjectResult {
  @Optional
  private ProjectData data;
  private boolean success;
  private String errorMsg;

  /**
   * Leaves success false and both references null until the setters run.
   */
  public ProjectResult() {}

  /**
   * Stores the values as given; nothing ties success to data being present or to errorMsg being
   * empty.
   */
  public ProjectResult(ProjectData data, boolean success, String errorMsg) {
    this.data = data;
    this.success = success;
    this.errorMsg = errorMsg;
  }

  public ProjectData getData() {
    return data;
  }

  public String getErrorMsg() {
    return errorMsg;
  }

  public boolean isSuccess() {
    return success;
  }

  public void setData(ProjectData data) {
    this.data = data;
  }

  public void setErrorMsg(String errorMsg) {
    this.errorMsg = errorMsg;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  @Override
  public String toString() {
    return "ProjectResult{" +
        "data=" + data +
        ", success=" + success +
        ", errorMsg='" + errorMsg + '\'' +
        '}';
  }
}
