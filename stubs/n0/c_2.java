// Stand-in for the HTTP request library's disk cache: one file per request key in the cache folder.
package n0;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import d.o_2;

public final class c_2 {
    private final o_2 folder;

    public c_2(o_2 folder) {
        this.folder = folder;
    }

    public synchronized byte[] get(String key) {
        try {
            File file = file(key);
            return file.exists() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void put(String key, byte[] body) throws IOException {
        folder.folder().mkdirs();
        Files.write(file(key).toPath(), body);
    }

    private File file(String key) {
        return new File(folder.folder(), UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
