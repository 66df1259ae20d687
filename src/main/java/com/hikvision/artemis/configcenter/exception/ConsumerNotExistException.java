package com.hikvision.artemis.configcenter.exception;

/**
 * 客户端不存在的异常类
 *
 */
public class ConsumerNotExistException extends Exception {

    /**
     * Instantiates a new Consumer not exist exception.
     *
     * @param message the message
     */
    public ConsumerNotExistException(String message) {
        // This is a checked exception, so callers must handle a consumer that does not exist.
        super(message);
    }
}
