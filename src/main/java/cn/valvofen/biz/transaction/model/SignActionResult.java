/*
 * Reports how a signing action ended: completed says whether it finished, success says whether the
 * signature succeeded, and errorMsg carries any failure text. The three are independent fields
 * with no cross-checks.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

/**
 * @Package: cn.valvofen.biz.transaction.model
 * @ClassName: SignActionResult
 * @Description: 签名的回调结果通知
 */
@Keep
public class SignActionResult {
  /**是否完成*/
  private boolean completed;
  /**签名结果*/
  private boolean success;
  /**错误信息*/
  private String errorMsg;

  public SignActionResult() {}

  /**
   * Sets only completed, so new SignActionResult(true) means finished with success false and
   * errorMsg null. Reporting a successful signature needs the three-argument form or setSuccess.
   */
  public SignActionResult(boolean completed) {
    this.completed = completed;
  }

  public SignActionResult(boolean completed, boolean success, String errorMsg) {
    this.completed = completed;
    this.success = success;
    this.errorMsg = errorMsg;
  }

  public String getErrorMsg() {
    return errorMsg;
  }

  public boolean isCompleted() {
    return completed;
  }

  public boolean isSuccess() {
    return success;
  }

  public void setCompleted(boolean completed) {
    this.completed = completed;
  }

  public void setErrorMsg(String errorMsg) {
    this.errorMsg = errorMsg;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  @Override
  public String toString() {
    final StringBuffer sb = new StringBuffer("SignActionResult{");
    sb.append("completed=").append(completed);
    sb.append(", success=").append(success);
    sb.append(", errorMsg='").append(errorMsg).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
