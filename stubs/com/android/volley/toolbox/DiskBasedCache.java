// Stand-in for Volley's disk cache: one file per request key in its root folder.
package com.android.volley.toolbox;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public final class DiskBasedCache {
    private final File rootDirectory;

    public DiskBasedCache(File rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    public synchronized byte[] get(String key) {
        try {
            File file = file(key);
            return file.exists() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * No size cap: files only pile up, whereas Volley's cache prunes once past its limit.
     */
    public synchronized void put(String key, byte[] body) throws IOException {
        rootDirectory.mkdirs();
        Files.write(file(key).toPath(), body);
    }

    private File file(String key) {
        return new File(rootDirectory, UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
