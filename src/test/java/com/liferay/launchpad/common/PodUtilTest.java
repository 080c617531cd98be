/*
 * Pins PodUtil's path helpers: resolving files against a parent, globbing with excludes, checking
 * pod names, normalizing and stripping request paths, and splitting on an "@" mount segment. The
 * glob test builds its tree in a fresh temporary folder.
 */
package com.liferay.launchpad.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PodUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void file() {
		File parent = new File("/srv/pod");
		assertEquals(new File("/srv/pod/conf/a.json"), PodUtil.file(parent, "conf/a.json"));
		// An absolute child path ignores the parent entirely.
		assertEquals(new File("/etc/a.json"), PodUtil.file(parent, "/etc/a.json"));
	}

	@Test
	public void getFileName() {
		assertEquals("b.txt", PodUtil.getFileName(Paths.get("/a/b.txt")));
		// A root path has no file name, so the result is empty rather than null.
		assertEquals("", PodUtil.getFileName(Paths.get("/")));
	}

	@Test
	public void globFiles() throws IOException {
		File root = tmp.getRoot();
		for (String name : new String[] {"a.json", "skip.json", "x.txt", "sub/b.json", "sub/y.txt"}) {
			File file = new File(root, name);
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		assertEquals(set("x.txt", "sub/y.txt"), relative(root,
				PodUtil.globFiles(root, Collections.singletonList("**/*.txt"), null)));
		// The exclude pattern removes skip.json even though it matches the include pattern.
		assertEquals(set("a.json", "sub/b.json"), relative(root,
				PodUtil.globFiles(root, Collections.singletonList("**/*.json"), Collections.singletonList("**/skip*"))));
	}

	@Test
	public void isValidPodName() {
		assertTrue(PodUtil.isValidPodName("pod_1"));
		// An underscore is accepted inside a name but not at its start; a hyphen and an empty name
		// are rejected.
		assertFalse(PodUtil.isValidPodName("_pod"));
		assertFalse(PodUtil.isValidPodName("pod-1"));
		assertFalse(PodUtil.isValidPodName(""));
	}

	@Test
	public void normalizePath() {
		// A leading slash is added and the trailing one dropped, but a lone slash stays as it is.
		assertEquals("/api", PodUtil.normalizePath("api/"));
		assertEquals("/", PodUtil.normalizePath("/"));
	}

	@Test
	public void resolveDataPath() {
		// "/base" and then "/api" are stripped from the front and the trailing slash dropped,
		// leaving "/data/x".
		assertEquals("/data/x", PodUtil.resolveDataPath("/base/api/data/x/", "/base", "/api"));
	}

	@Test
	public void splitOnMountPoint() {
		assertArrayEquals(new String[] {"/api", "/offset"}, PodUtil.splitOnMountPoint("/api/@/offset"));
		// A mount at the root gives "/" as the prefix, not an empty string.
		assertArrayEquals(new String[] {"/", "/alex"}, PodUtil.splitOnMountPoint("/@/alex"));
		// Without an "@" segment the result is null, not the whole path.
		assertNull(PodUtil.splitOnMountPoint("/api/offset"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void splitOnMountPointRejectsAtInsideSegment() {
		PodUtil.splitOnMountPoint("/api@/x");
	}

	private static Set<String> set(String... names) {
		return new TreeSet<>(Arrays.asList(names));
	}

	/**
	 * Turns the result into sorted relative names, so the order globFiles returns files in does
	 * not matter.
	 */
	private static Set<String> relative(File root, List<File> files) {
		Set<String> names = new TreeSet<>();
		for (File file : files) {
			names.add(root.toPath().relativize(file.toPath()).toString());
		}
		return names;
	}
}
