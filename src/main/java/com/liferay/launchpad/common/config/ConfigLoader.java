package com.liferay.launchpad.common.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jodd.bean.BeanCopy;
import jodd.bean.BeanWalker;
import jodd.io.FileUtil;
import jodd.io.StreamUtil;
import jodd.json.JsonParser;
import jodd.util.ClassLoaderUtil;
import jodd.util.StringTemplateParser;
import jodd.util.SystemUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Various configuration loaders.
 * <p>
 * Configuration can be read from local files or from classpath resources.
 * <p>
 * Multiple configurations could be merged into a single configuration. Method
 * {@link #into(Object)} will merge all loaded files, one after another,
 * into target object. {@link #into(Class)} will create new config object and merge all
 * files in it.
 * <p>
 * Configuration files can contain macros for environment variables,
 * in `${ENV_NAME}` format.
 * <p>
 * {@link #intoList(Class)} and {@link #intoList(Class, List)} reads a list of configurations.
 * They just merge all entries into a single list.
 * <p>
 * {@link #intoMap} is also supported.
 */
public class ConfigLoader {

    public static ConfigLoader newConfig() {
        return new ConfigLoader();
    }

    /**
     * Loads configuration into a new target class, configured with previous <code>load</code>
     * and / or <code>loadEnv</code> methods.
     *
     * @param targetClass target class
     * @return target object
     */
    public <T> T into(Class<T> targetClass) {
        T target = null;
        try {
            // newInstance needs an accessible no-argument constructor; any failure is wrapped in
            // ConfigurationException.
            target = targetClass.newInstance();
        } catch (Exception e) {
            throw new ConfigurationException("Configuration class can't be created", e);
        }
        return into(target);
    }

    /**
     * Loads configuration into the given target object, configured with previous <code>load</code>
     * and / or <code>loadEnv</code> methods.
     *
     * @param config target config object for merging values
     * @return target object
     */
    public <T> T into(T config) {
        log.debug("Loading configuration: {}", config.getClass().getName());
        // Files are merged in the order they were added, so values from later files override
        // earlier ones.
        for (String configFile : configs) {
            String content = loadContent(configFile);
            // A config file that is not found is skipped silently rather than treated as an error.
            if (content != null) {
                mergeContent(config, content);
            }
        }
        log(config);
        return config;
    }

    public <T> List<T> intoList(Class<T> targetItemClass) {
        return intoList(targetItemClass, new ArrayList<T>());
    }

    public <T> List<T> intoList(Class<T> targetItemClass, List<T> target) {
        log.debug("Loading configuration list: {}", targetItemClass.getName());
        for (String configFile : configs) {
            String content = loadContent(configFile);
            if (content != null) {
                appendList(targetItemClass, target, content);
            }
        }
        return target;
    }

    /**
     * Loads configuration into a new Map, configured with previous <code>load</code>
     * and / or <code>loadEnv</code> methods.
     *
     * @return Map
     */
    public Map<String, Object> intoMap() {
        // The map is filled through the bean-style merge, the same path used for config objects.
        return into(new HashMap<>());
    }

    /**
     * Loads configuration from local file.
     *
     * @param fileRoot local file root folder
     * @param fileName name of the configuration file in file root folder
     * @return this
     */
    public ConfigLoader load(File fileRoot, String fileName) {
        // A missing root folder makes this call do nothing, and no error is raised.
        if (!FileUtil.isExistingFolder(fileRoot)) {
            return this;
        }
        String path = fileRoot.getAbsolutePath();
        if (!fileName.startsWith("/")) {
            path += "/";
        }
        path += fileName;
        return load(path);
    }

    /**
     * Loads configuration from full file name, if is full path, or from classpath.
     *
     * @param fileName file name, full path if starts with "/" or file name that is
     *                 used as resource in classpath
     * @return this
     */
    public ConfigLoader load(String fileName) {
        // Only the name is stored here; the file is read later, when into or intoList is called.
        configs.add(fileName);
        return this;
    }

    /**
     * Loads configuration from (relative) file name with given root folder.
     *
     * @param fileRoot folder used as root for file-name
     * @param fileName file name, full path if starts with "/" or file name that is
     *                 used as resource in classpath
     * @return this
     */
    public ConfigLoader load(String fileRoot, String fileName) {
        if (fileRoot == null) {
            return this;
        }
        return load(new File(fileRoot), fileName);
    }

    /**
     * Loads configuration from environment variable.
     *
     * @param environmentVariableName environment variable with configuration file name
     * @return this
     */
    public ConfigLoader loadEnv(String environmentVariableName) {
        // If the variable is unset, no file is added.
        String fileName = System.getenv(environmentVariableName);
        if (fileName != null) {
            load(fileName);
        }
        return this;
    }

    /**
     * Defines ClassLoader for loading resources.
     *
     * @param classLoader used classloader
     * @return this
     */
    public ConfigLoader use(ClassLoader classLoader) {
        this.classLoader = classLoader;
        return this;
    }

    // ---------------------------------------------------------------- utilities

    protected <T> void appendList(Class<T> itemClass, List<T> target, String jsonContent) {
        jsonContent = resolveEnvironmentVariables(jsonContent);
        try {
            // The parsed content is expected to be a JSON array whose items map to itemClass.
            target.addAll((Collection<? extends T>) new JsonParser().map("values", itemClass).parse(jsonContent));
        } catch (Exception e) {
            throw new ConfigurationException("Appending failed:", e);
        }
    }

    protected String loadConfigFile(File configFile) {
        log.debug("Loading config from file: {}", configFile.getAbsolutePath());
        try {
            return FileUtil.readString(configFile);
        } catch (IOException e) {
            throw new ConfigurationException("Loading config file failed:" + configFile, e);
        }
    }

    protected String loadContent(String fileName) {
        String config = null;
        // A path starting with "/" is tried as an absolute file; any other name is tried under the
        // working folder.
        if (fileName.startsWith("/")) {
            File configFile = new File(fileName);
            if (FileUtil.isExistingFile(configFile)) {
                config = loadConfigFile(configFile);
            }
        } else {
            // try to load from working path
            File configFile = new File(SystemUtil.workingFolder(), fileName);
            if (FileUtil.isExistingFile(configFile)) {
                config = loadConfigFile(configFile);
            }
        }

        // The classpath is tried only after no file was found; for absolute names the leading '/'
        // goes to the resource lookup unchanged.
        if (config == null) {
            InputStream in = null;
            try {
                in = ClassLoaderUtil.getResourceAsStream(fileName, classLoader);

                if (in != null) {
                    char[] chars = StreamUtil.readChars(in);
                    config = new String(chars);
                }
            } catch (Exception ignore) {
            } finally {
                StreamUtil.close(in);
            }
        }

        if (config != null) {
            log.debug("loaded config: {}", fileName);
        }
        return config;
    }

    protected void log(Object config) {
        BeanWalker.walk((name, value) -> log.debug("\t[{} = {}]", name, value)
        ).source(config);
    }

    protected void mergeContent(Object target, Object source) {
        try {
            // Null properties from a later file do not clear values set by an earlier one.
            BeanCopy.from(source).to(target).ignoreNulls(true).copy();
        } catch (Exception e) {
            throw new ConfigurationException("Merging failed:", e);
        }
    }

    protected void mergeContent(Object target, String jsonContent) {
        jsonContent = resolveEnvironmentVariables(jsonContent);
        Object parsed = null;
        try {
            // The JSON is parsed into a fresh instance of the target's class, which is then copied
            // over the target.
            parsed = new JsonParser().parse(jsonContent, target.getClass());
        } catch (Exception e) {
            throw new ConfigurationException("Merging failed:", e);
        }
        mergeContent(target, parsed);
    }

    protected String resolveEnvironmentVariables(String config) {
        StringTemplateParser stp = new StringTemplateParser();

        // Without a macro prefix, only the `${NAME}` form is resolved, using the process
        // environment.
        stp.setMacroPrefix(null);

        return stp.parse(config, System::getenv);
    }

    /**
     * Holds the file names in the order they were added; the same name added twice is loaded
     * twice.
     */
    protected List<String> configs = new ArrayList<>();
    protected ClassLoader classLoader;

    private static final Logger log = LoggerFactory.getLogger(ConfigLoader.class);

}
