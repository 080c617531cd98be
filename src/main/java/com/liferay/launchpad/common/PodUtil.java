package com.liferay.launchpad.common;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jodd.io.FileUtil;
import jodd.io.findfile.FindFile;
import jodd.io.findfile.WildcardFindFile;
import jodd.util.CharUtil;
import jodd.util.StringUtil;

/**
 * Various pod utils.
 */
public class PodUtil {

	/**
	 * Calculates the right {@link File} for given path.
	 *
	 *
	 * @param parentFolder parent folder
	 * @param relativeOrAbsolutePath can be a relative path (to parent folder)
	 *                               or an absolute path started with '/'.
	 * @return resolved file
	 */
	public static File file(File parentFolder, String relativeOrAbsolutePath) {
		// An absolute path ignores parentFolder entirely.
		if (relativeOrAbsolutePath.startsWith("/")) {
			return new File(relativeOrAbsolutePath);
		}
		return new File(parentFolder, relativeOrAbsolutePath);
	}

	/**
	 * Returns simple (last segment) name from given {@link Path}.
	 * @param path input path to get name from
	 * @return path name or empty string if given path has no name
	 */
	public static String getFileName(Path path) {
		Path fileName = path.getFileName();
		if (fileName != null) {
			return fileName.toString();
		}
		return "";
	}

	/**
	 * Glob files.
	 *
	 * @param rootFolder folder to recursively search for files
	 * @param glob files that match given glob
	 * @param excludes filter that excludes files
	 * @return globbed files
	 */
	public static List<File> globFiles(File rootFolder, List<String> glob, List<String> excludes) {
		// Patterns match the path relative to rootFolder, not the bare file name.
		WildcardFindFile findFile = new WildcardFindFile().setMatchType(FindFile.Match.RELATIVE_PATH).setRecursive(true)
				.excludeAll().searchPath(rootFolder);
		// A null glob list throws a NullPointerException here, while null excludes are allowed.
		glob.forEach(findFile::include);
		if (excludes != null) {
			excludes.forEach(findFile::exclude);
		}
		List<File> files = new ArrayList<>();
		findFile.iterator().forEachRemaining(files::add);
		return files;
	}

	/**
	 * Returns <code>true</code> for valid pod names.
	 */
	public static boolean isValidPodName(String podName) {
		if (podName == null || podName.isEmpty()) {
			return false;
		}
		char[] chars = podName.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (CharUtil.isAlphaOrDigit(c)) {
				continue;
			}
			// An underscore is allowed anywhere except as the first character, so "a_b" passes and
			// "_ab" fails.
			if ((c == '_') && (i > 0)) {
				continue;
			}
			return false;
		}
		return true;
	}

	/**
	 * Normalizes paths:
	 * <ul>
	 *     <li>no ending /</li>
	 *     <li>correct beginning /</li>
	 * </ul>
	 */
	public static String normalizePath(String path) {
		// A lone "/" keeps its slash; "/api/" becomes "/api" and "api" becomes "/api".
		if (path.length() > 1 && StringUtil.endsWithChar(path, '/')) {
			path = path.substring(0, path.length() - 1);
		}
		if (!StringUtil.startsWithChar(path, '/')) {
			path = '/' + path;
		}
		return path;
	}

	/**
	 * Extra method for normalizing backend paths.
	 *
	 * @param requestPath request path
	 * @param basePath base path
	 * @param mountPath mount point
	 * @return normalized path
	 */
	public static String resolveDataPath(String requestPath, String basePath, String mountPath) {
		String path = PodUtil.normalizePath(requestPath);
		// A base path of "/" or an empty one is never stripped, because every normalized path
		// starts with it.
		if ((basePath != null) && (basePath.length() > 1)) {
			if (path.startsWith(basePath)) {
				path = path.substring(basePath.length());
			}
		}
		if (mountPath != null) {
			int len = mountPath.length();
			// The mount prefix is cut by length without checking that it matches; for "/api/x"
			// with mount "/api" the result is "/x".
			if (len != 1) {
				path = path.substring(len);
			}
		}
		return PodUtil.normalizePath(path);
	}

	/**
	 * Parses '@' path and separated it in two segments.
	 * <p>
	 * Examples:
	 * /api/@/offset should be separated as two segments: /api and /offset
	 * /@/alex should be separated as two segments: / and /alex
	 *
	 * @param path input path with '@' as separating character
	 * @return array of two path's or <code>null</code>
	 */
	public static String[] splitOnMountPoint(String path) {
		int ndx = path.indexOf('@');
		if (ndx == -1) {
			return null;
		}

		// The '@' must stand alone as a segment: "/api@/x" and "/api/@x" are rejected.
		if (ndx >= 1 && path.charAt(ndx - 1) != '/') {
			throw new IllegalArgumentException("Invalid mount path: " + path);
		}

		if (ndx < path.length() - 1 && path.charAt(ndx + 1) != '/') {
			throw new IllegalArgumentException("Invalid mount path: " + path);
		}

		// "/api/@/offset" gives mount "/api/" normalized to "/api", and the rest "offset" becomes
		// "/offset".
		String mountPath = PodUtil.normalizePath(path.substring(0, ndx));
		// a trailing '@' has no following '/' to skip
		path = PodUtil.normalizePath(ndx + 2 <= path.length() ? path.substring(ndx + 2) : "");
		return new String[]{mountPath, path};
	}

	/**
	 * Converts files to urls.
	 */
	public static URL[] toUrls(File... files) {
		URL[] urls = new URL[files.length];
		for (int i = 0; i < urls.length; i++) {
			File file = files[i];
			try {
				urls[i] = FileUtil.toURL(file);
			} catch (MalformedURLException e) {
				// A file that cannot become a URL fails the whole conversion instead of leaving a
				// null entry.
				throw new IllegalArgumentException(e);
			}
		}
		return urls;
	}
}
