package com.nd.smartcan.frame.exception;

/**
 * sdk的异常
 * 剥离sdk和框架的异常
 *
 */
public class SysException extends Exception
{

	/**
	 * Instantiates a new sys exception.
	 * 
	 * @param detailMessage the detail message
	 * @param throwable the throwable
	 */
	public SysException(String detailMessage, Throwable throwable)
	{
		// Keeps the SDK cause reachable through getCause while callers catch only this framework
		// type.
		super(detailMessage, throwable);
	}

	/**
	 * Instantiates a new sys exception.
	 * 
	 * @param detailMessage the detail message
	 */
	public SysException(String detailMessage)
	{
		super(detailMessage);
	}

	public SysException()
	{
		super();
	}

	public SysException(Throwable throwable)
	{
		super(throwable);
	}

}
