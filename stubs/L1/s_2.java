// Stand-in for the component runtime's qualified key: a type under a qualifier annotation.
package L1;

import java.util.Objects;

public final class s_2 {
    public final Class<?> qualifier;
    public final Class<?> type;

    public s_2(Class<?> qualifier, Class<?> type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof s_2 && ((s_2) other).qualifier == qualifier && ((s_2) other).type == type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(qualifier, type);
    }
}
