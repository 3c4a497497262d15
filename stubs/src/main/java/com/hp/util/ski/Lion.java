// Stand-in for the controller host's SDK class: the Lion localization bundles in one folder.
package com.hp.util.ski;

import com.hp.util.JSONUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.TreeSet;

public class Lion {

    private static final String SUFFIX = ".properties";

    private final String path;
    private final Class<?> owner;

    /** The bundles in the class-path folder path, as seen by the class loader of owner. */
    public Lion(String path, Class<?> owner) {
        this.path = path;
        this.owner = owner;
    }

    /** An Item holding, under each bundle's name less ".properties", an Item of its keys. */
    public JSONUtils.Item getUberBundle() throws IOException, URISyntaxException {
        URL folder = owner.getClassLoader().getResource(path);
        if (folder == null) {
            throw new IOException("No Lion bundles at " + path);
        }
        JSONUtils.Item uber = new JSONUtils.Item();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(folder.toURI()), "*" + SUFFIX)) {
            for (Path file : files) {
                Properties keys = new Properties();
                try (InputStream in = Files.newInputStream(file)) {
                    keys.load(in);
                }
                JSONUtils.Item bundle = new JSONUtils.Item();
                for (String key : new TreeSet<>(keys.stringPropertyNames())) {
                    bundle.add(key, keys.getProperty(key));
                }
                String name = file.getFileName().toString();
                uber.add(name.substring(0, name.length() - SUFFIX.length()), bundle);
            }
        }
        return uber;
    }
}
