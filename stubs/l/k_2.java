// Stand-in for the collection library's array map that carries a message's data: k is its size.
package l;

import java.util.HashMap;

public final class k_2 extends HashMap<String, String> {
    public int k;

    @Override
    public String put(String key, String value) {
        String old = super.put(key, value);
        k = size();
        return old;
    }
}
