// Stand-in for Paper's JavaPlugin and its loader: plugin.yml from the classpath, a data folder
// plugins/<name>/, the bundled config.yml, and the commands plugin.yml declares.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private String name;
    private Path dataFolder;
    private FileConfiguration config;

    /** Stand-in only: reads plugin.yml and creates its main class, as the server's loader does. */
    public static JavaPlugin load(Path pluginsFolder) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = resource("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.name = (String) description.get("name");
        plugin.dataFolder = pluginsFolder.resolve(plugin.name);
        Map<?, ?> commands = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        commands.keySet().forEach(command -> plugin.commands.put((String) command, new PluginCommand()));
        return plugin;
    }

    private static InputStream resource(String name) {
        return JavaPlugin.class.getClassLoader().getResourceAsStream(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public String getName() {
        return name;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public void saveDefaultConfig() {
        Path file = dataFolder.resolve("config.yml");
        if (Files.exists(file)) return;
        try (InputStream in = resource("config.yml")) {
            Files.createDirectories(dataFolder);
            Files.copy(in, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        // Paper also sets the bundled config.yml as defaults and gives an empty config when the
        // file is missing; here a missing file throws and no defaults are set.
        if (config == null) config = new FileConfiguration(dataFolder.resolve("config.yml"));
        return config;
    }
}
