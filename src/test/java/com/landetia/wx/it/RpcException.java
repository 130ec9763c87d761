package com.landetia.wx.it;

/** A failed GWT RPC call: the service threw (//EX answer; the decoded exception is the cause), or no 200 //OK. */
public class RpcException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int status;
    private final String body;
    private final String exceptionClassName;

    RpcException(int status, String body, Object exception, String exceptionClassName, String message) {
        super(exceptionClassName == null ? "HTTP " + status + ": " + body : exceptionClassName + ": "
                + (exception instanceof Throwable t && t.getMessage() != null ? t.getMessage() : message != null ? message : body),
                exception instanceof Throwable t ? t : null);
        this.status = status;
        this.body = body;
        this.exceptionClassName = exceptionClassName;
    }

    /** HTTP status of the answer. */
    public int getStatus() {
        return status;
    }

    /** The answer's raw body. */
    public String getBody() {
        return body;
    }

    /** Class name of the exception the service threw, or null if the answer was no //EX. */
    public String getExceptionClassName() {
        return exceptionClassName;
    }
}
