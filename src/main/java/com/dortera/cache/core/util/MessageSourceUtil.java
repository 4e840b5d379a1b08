/*
 * Builds an instance id as host address, a colon, and the JVM process id.
 */
package com.dortera.cache.core.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 消息源工具类，标识当前运行的实例
 */
public class MessageSourceUtil {

    /**
     * Throws if the local host name cannot be resolved to an address.
     */
    public static String getMsgSource() throws UnknownHostException {
        return InetAddress.getLocalHost().getHostAddress() + ":" + ProcessHandle.current().pid();
    }
}
