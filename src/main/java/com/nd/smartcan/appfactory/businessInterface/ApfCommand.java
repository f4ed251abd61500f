/*
 * A single deferred action whose execute may return any result or throw.
 */
package com.nd.smartcan.appfactory.businessInterface;

/**
 * 延后执行的命令（例如登录成功后再次打开页面）
 */
public abstract class ApfCommand {
    public abstract Object execute() throws Exception;
}
