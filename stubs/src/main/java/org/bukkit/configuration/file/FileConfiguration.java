// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
	private Map<String, Object> values = new LinkedHashMap<String, Object>();

	public FileConfiguration(File file)
	{
		try (Reader in = new FileReader(file))
		{
			Map<String, Object> loaded = new Yaml().load(in);
			if (loaded != null)
				values = loaded;
		}
		catch (IOException e)
		{
			// A missing or unreadable file gives an empty configuration, as on a real server.
		}
	}

	public boolean getBoolean(String key, boolean def) { return values.get(key) instanceof Boolean b ? b : def; }

	public List<String> getStringList(String key)
	{
		List<String> list = new ArrayList<String>();
		if (values.get(key) instanceof List<?> items)
			for (Object item : items)
				list.add(String.valueOf(item));
		return list;
	}

	public boolean contains(String key) { return values.containsKey(key); }

	public void set(String key, Object value)
	{
		if (value == null)
			values.remove(key);
		else
			values.put(key, value);
	}

	public void save(File file) throws IOException
	{
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new FileWriter(file))
		{
			new Yaml(options).dump(values, out);
		}
	}
}
