/*
 * Receives the ticket for sign key creation and starts GenSignKeyTask on the shared default pool.
 * A failed ticket request passes its message to the caller's callback without wrapping it.
 */
package cn.valvofen.lib.security.shensi;

class TicketCallback extends SimpleShenSiCallback {
    final CreateSignKeyCallback outer;

    TicketCallback(CreateSignKeyCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onRequestTicketCompleted(boolean request_success, String ticket, String errorMessage) {
        super.onRequestTicketCompleted(request_success, ticket, errorMessage);

        if (request_success) {
            GenSignKeyTask task = new GenSignKeyTask(this, ticket);
            task.executeOnExecutor(ShenSiSecurityImpl.THREAD_POOL_DEFAULT);
        } else
            outer.shenSiCallback.onCreateSignKeyCompleted(false, errorMessage);
    }
}
