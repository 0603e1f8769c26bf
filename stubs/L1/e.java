// Stand-in for the component runtime's factory interface: makes a component from its container.
package L1;

public interface e {
    Object d(F.e container);
}
