// Stand-in for Bukkit's FileConfiguration: a YAML file read over the plug-in's defaults.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final File file;
	private Map<String, Object> defaults, values;
	private boolean copyDefaults;

	public FileConfiguration(File file, InputStream defaults) {
		this.file = file;
		try (defaults; InputStream in = file.exists() ? new FileInputStream(file) : null) {
			this.defaults = load(defaults);
			values = load(in);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Map<String, Object> load(InputStream in) {
		Map<String, Object> map = in == null ? null : new Yaml().load(in);
		return map == null ? new LinkedHashMap<>() : map;
	}

	/**
	 * Paths are flat top-level keys here; Bukkit splits dotted paths into nested sections.
	 */
	public Object get(String path) { return values.containsKey(path) ? values.get(path) : defaults.get(path); }
	public int getInt(String path) { return get(path) instanceof Number n ? n.intValue() : 0; }
	public double getDouble(String path) { return get(path) instanceof Number n ? n.doubleValue() : 0; }
	public String getString(String path) { return Objects.toString(get(path), null); }
	public void set(String path, Object value) { values.put(path, value); }
	public FileConfiguration options() { return this; }
	/**
	 * Returns nothing here; Bukkit's options().copyDefaults returns the options for chaining.
	 */
	public void copyDefaults(boolean copyDefaults) { this.copyDefaults = copyDefaults; }

	public void save() {
		Map<String, Object> all = new LinkedHashMap<>(copyDefaults ? defaults : Map.of());
		all.putAll(values);
		file.getParentFile().mkdirs();
		try (Writer out = new FileWriter(file)) {
			out.write(new Yaml().dumpAsMap(all));
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
