/*
 * Loads example.json from the "example" folder under the working directory twice: once bound onto
 * the Config bean and once as a plain map. It then prints how a path splits at its "@" mount
 * segment.
 */
import java.io.File;
import java.util.Arrays;
import java.util.Map;

import com.liferay.launchpad.common.PodUtil;
import com.liferay.launchpad.common.config.ConfigLoader;

/**
 * Loads example/example.json into a config class and into a map, then splits a mount path.
 */
public class Example {

	public static class Config {
		private String name;
		private Integer port;
		private String home;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Integer getPort() { return port; }
		public void setPort(Integer port) { this.port = port; }
		public String getHome() { return home; }
		public void setHome(String home) { this.home = home; }
	}

	public static void main(String[] args) {
		File folder = new File("example");

		Config config = ConfigLoader.newConfig().load(folder, "example.json").into(Config.class);
		System.out.println("config: name=" + config.getName() + " port=" + config.getPort() + " home=" + config.getHome());

		Map<String, Object> map = ConfigLoader.newConfig().load(folder, "example.json").intoMap();
		System.out.println("map: " + map);

		// The lone "@" segment marks the mount point, so this prints the part before it and the
		// part after it, "/api" and "/offset".
		System.out.println("split: " + Arrays.toString(PodUtil.splitOnMountPoint("/api/@/offset")));
	}
}
