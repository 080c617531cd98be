/*
 * Pins ConfigLoader's chained API. Sources are queued with load or loadEnv and then read by into,
 * intoList or intoMap. Later files override earlier ones, and missing files are skipped. JSON
 * errors and beans that cannot be created surface as ConfigurationException.
 */
package com.liferay.launchpad.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import com.liferay.launchpad.common.PodUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigLoaderTest {

    /**
     * Plain bean with setters that each test binds JSON onto.
     */
    public static class Conf {
        private String name;
        private Integer port;
        private String host;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Integer getPort() { return port; }
        public void setPort(Integer port) { this.port = port; }
        public String getHost() { return host; }
        public void setHost(String host) { this.host = host; }
    }

    /**
     * Has only a constructor with an argument, so the loader cannot create it.
     */
    public static class NoDefaultConstructor {
        public NoDefaultConstructor(String name) {
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void intoMergesFilesInOrder() throws IOException {
        write("one.json", "{\"name\":\"first\",\"port\":1}");
        // The null name must not erase "first" from one.json. The host placeholder resolves from
        // the environment, so the run must set CONFIG_LOADER_NAME to "from-env".
        write("two.json", "{\"name\":null,\"port\":2,\"host\":\"${CONFIG_LOADER_NAME}\"}");

        // The missing file and the file under a missing folder are skipped silently; only one.json
        // and then two.json take effect.
        Conf conf = ConfigLoader.newConfig()
            .load(tmp.getRoot(), "one.json")
            .load(tmp.getRoot(), "missing.json")
            .load(new File(tmp.getRoot(), "absent"), "one.json")
            .load(tmp.getRoot(), "two.json")
            .into(Conf.class);

        assertEquals("first", conf.getName());
        assertEquals(Integer.valueOf(2), conf.getPort());
        assertEquals("from-env", conf.getHost());
    }

    @Test
    public void loadEnvNameIsReadThroughGivenClassLoader() throws IOException {
        // CONFIG_LOADER_FILE names "config-loader-env.json" (see the Surefire configuration)
        write("config-loader-env.json", "{\"name\":\"resource\"}");

        // With a null parent, the class loader sees only the temporary folder, so the file named
        // by the variable is found there as a resource.
        try (URLClassLoader classLoader = new URLClassLoader(PodUtil.toUrls(tmp.getRoot()), null)) {
            Conf conf = ConfigLoader.newConfig().loadEnv("CONFIG_LOADER_FILE").use(classLoader).into(Conf.class);

            assertEquals("resource", conf.getName());
        }
        // Without use, the default class loader does not see the temporary folder, so nothing
        // loads and name stays null.
        assertNull(ConfigLoader.newConfig().loadEnv("CONFIG_LOADER_FILE").into(Conf.class).getName());
    }

    @Test
    public void intoListAppendsArrays() throws IOException {
        write("one.json", "[{\"name\":\"a\"}]");
        write("two.json", "[{\"name\":\"b\"},{\"name\":\"c\"}]");

        List<Conf> list = ConfigLoader.newConfig()
            .load(tmp.getRoot(), "one.json").load(tmp.getRoot(), "two.json").intoList(Conf.class);

        // Arrays are appended in load order, not replaced: 1 entry plus 2 entries gives 3, ending
        // with "c".
        assertEquals(3, list.size());
        assertEquals("a", list.get(0).getName());
        assertEquals("c", list.get(2).getName());
    }

    @Test
    public void intoMap() throws IOException {
        write("map.json", "{\"name\":\"a\",\"nested\":{\"k\":\"v\"}}");

        Map<String, Object> map = ConfigLoader.newConfig().load(tmp.getRoot(), "map.json").intoMap();

        assertEquals("a", map.get("name"));
        assertEquals("v", ((Map<?, ?>) map.get("nested")).get("k"));
    }

    @Test(expected = ConfigurationException.class)
    public void malformedJsonFails() throws IOException {
        write("bad.json", "{\"name\":");

        // The truncated JSON surfaces as ConfigurationException, not as a parser exception.
        ConfigLoader.newConfig().load(tmp.getRoot(), "bad.json").into(Conf.class);
    }

    @Test(expected = ConfigurationException.class)
    public void classWithoutNoArgConstructorFails() {
        // Fails even with no source loaded, because into must still create an instance of the
        // class.
        ConfigLoader.newConfig().into(NoDefaultConstructor.class);
    }

    private void write(String name, String content) throws IOException {
        Files.write(new File(tmp.getRoot(), name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
