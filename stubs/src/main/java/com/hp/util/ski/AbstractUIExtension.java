// Stand-in for the controller host's SDK class: a UI extension whose files lie under one path.
package com.hp.util.ski;

import com.hp.util.JSONUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

public abstract class AbstractUIExtension implements UIExtension {

    private final String name;
    private final String path;
    private final Class<?> owner;

    /**
     * The files are read from the class path of owner, under path: css.html, js.html, lion/. The
     * id goes unused here.
     */
    protected AbstractUIExtension(String name, int id, String path, Class<?> owner) {
        this.name = name;
        this.path = path;
        this.owner = owner;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public InputStream css() {
        return owner.getClassLoader().getResourceAsStream(path + "/css.html");
    }

    @Override
    public InputStream javascript() {
        return owner.getClassLoader().getResourceAsStream(path + "/js.html");
    }

    @Override
    public JSONUtils.Item lion() throws IOException, URISyntaxException {
        return new Lion(path + "/lion/", owner).getUberBundle();
    }

    @Override
    public String toString() {
        return path;
    }
}
