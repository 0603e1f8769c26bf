// Stand-in for the component runtime's container, which the runtime hands to each factory.
package F;

import L1.s_2;

public interface e {
    Object d(s_2 key);
}
