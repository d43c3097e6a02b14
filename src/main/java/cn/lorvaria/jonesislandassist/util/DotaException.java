/*
 * Checked exception for app-level errors. It offers the standard Exception constructors: none, a
 * message, a cause, or a message with a cause.
 */
package cn.lorvaria.jonesislandassist.util;

/**
 * 错误信息
 */
public class DotaException extends Exception
{

    private static final long serialVersionUID = 1L;

    public DotaException()
    {
    }

    public DotaException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }

    public DotaException(String detailMessage)
    {
        super(detailMessage);
    }

    public DotaException(Throwable throwable)
    {
        super(throwable);
    }

}
