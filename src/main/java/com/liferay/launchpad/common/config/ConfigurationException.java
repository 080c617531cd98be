/*
 * Unchecked failure that the config loader throws when reading or binding goes wrong, keeping the
 * cause.
 */
package com.liferay.launchpad.common.config;

/**
 * Configuration loading failure.
 */
public class ConfigurationException extends RuntimeException {

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }

}
