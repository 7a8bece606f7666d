// Stand-in for the Bukkit API's FileConfiguration: flat keys, kept as YAML with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private Map<String, Object> mValues = new LinkedHashMap<String, Object>();

	public String getString(String key) {
		Object value = mValues.get(key);
		return value == null ? null : value.toString();
	}

	public int getInt(String key) {
		Object value = mValues.get(key);
		return value instanceof Number ? ((Number)value).intValue() : 0;
	}

	public void set(String key, Object value) {
		if(value == null) //null removes the key.
			mValues.remove(key);
		else
			mValues.put(key, value);
	}

	public void load(File file) throws IOException {
		// A missing file leaves the config empty here, while Bukkit's load throws
		// FileNotFoundException.
		if(!file.exists()) //No file: an empty config.
			return;
		try(Reader reader = new FileReader(file, StandardCharsets.UTF_8))
		{
			Map<String, Object> values = new Yaml().load(reader);
			if(values != null)
				mValues.putAll(values);
		}
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK); //One key a line.
		try(Writer writer = new FileWriter(file, StandardCharsets.UTF_8))
		{
			new Yaml(options).dump(mValues, writer);
		}
	}
}
