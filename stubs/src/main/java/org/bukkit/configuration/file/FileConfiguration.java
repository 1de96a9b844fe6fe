// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;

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
			// A missing file gives an empty configuration.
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

	/**
	 * Keys are flat map entries here, whereas Bukkit treats dots in a key as nested sections.
	 */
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
		try (Writer out = new FileWriter(file))
		{
			new Yaml().dump(values, out);
		}
	}
}
